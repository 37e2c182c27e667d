/*
 * Extends the content database with queries for the progress and error screens. Category rows come
 * from one base select that counts each category's questions with a correlated subquery; callers
 * append a WHERE or ORDER BY, and queryCategories turns the rows into ProgressData. loadErrors
 * reuses getQuest for each id and keeps only the question text and right answer.
 */
package app.quiz.core.db.dao;

import android.content.Context;
import android.database.Cursor;

import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.game.Quest;
import app.quiz.core.game.end.error.ErrorItem;
import app.quiz.core.model.ProgressData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads categories and questions for the progress and error screens from the content database.
 * The user's results are attached from ProgressDatabase.
 */
public final class ProgressDao extends ContentDatabase {

    /**
     * The query ends right after the FROM clause, so any added clause must start with a space, as
     * both callers' clauses do.
     */
    public static final String CATEGORY_QUERY = "SELECT c.id, c.title, "
            + "(SELECT COUNT(*) FROM questions q WHERE q.category = c.id) FROM categories c";

    public ProgressDao(Context context) {
        super(context);
    }

    /**
     * The category's title and question total, or null for an unknown category.
     */
    public ProgressData getProgress(int category) {
        // The count is worked out per row, so a category with no questions still comes back, with
        // a total of 0.
        List<ProgressData> list = queryCategories(CATEGORY_QUERY + " WHERE c.id = ?",
                new String[]{String.valueOf(category)});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Every category, by id.
     */
    public List<ProgressData> getProgressList() {
        return queryCategories(CATEGORY_QUERY + " ORDER BY c.id", new String[0]);
    }

    public List<ProgressData> queryCategories(String sql, String[] args) {
        List<ProgressData> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                list.add(new ProgressData(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * The questions with these ids and their right answers, in the given order; unknown ids are
     * left out.
     */
    public List<ErrorItem> loadErrors(List<Integer> ids) {
        List<ErrorItem> items = new ArrayList<>();
        // ids must not be null, and each element is unboxed. Each id runs its own query through
        // getQuest.
        for (int id : ids) {
            Quest quest = getQuest(id);
            if (quest != null) {
                // quest.answer can be null when the stored correct number is outside 1..4.
                items.add(new ErrorItem(quest.text, quest.answer));
            }
        }
        return items;
    }
}

/*
 * Read-only queries over the bundled question database: single questions by id, question id lists
 * per category or section, and section titles. Every query opens a cursor on the readable database
 * and closes it in a finally block, so callers get plain lists or a Quest with nothing left open.
 * Subclasses reuse queryIds for any query whose first column is an id.
 */
package app.quiz.core.data.content;

import android.content.Context;
import android.database.Cursor;

import app.quiz.core.game.Quest;

import com.cyravel.quiz.database.content.AssetDatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The questions, shipped as the asset databases/quiz.db: categories (id, title), their sections
 * (category, number from 1, title) and questions (id, category, section, text, answer1..answer4,
 * correct: the number 1..4 of the right answer).
 */
public class ContentDatabase extends AssetDatabaseHelper {

    public static final String DATABASE_NAME = "quiz.db";
    public static final int DATABASE_VERSION = 1;

    public ContentDatabase(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
    }

    /**
     * The question with this id, or null if there is none.
     */
    public Quest getQuest(int id) {
        // Columns are read by position, so the select list must keep this order: 0 id, 1 text, 2
        // to 5 the answers, 6 correct.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT id, text, answer1, answer2, answer3, answer4, correct FROM questions WHERE id = ?",
                new String[]{String.valueOf(id)});
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Arrays.asList gives a fixed-size list. It can be reordered in place, as AnswerParser
            // does, but not grown or shrunk.
            List<String> answers = Arrays.asList(cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5));
            int correct = cursor.getInt(6);
            // correct is 1-based, so correct 3 gives answers.get(2), the third answer. Any value
            // outside 1..4 leaves the right answer null, and Quest.isValid then rejects the
            // question.
            String answer = correct >= 1 && correct <= 4 ? answers.get(correct - 1) : null;
            return new Quest(cursor.getInt(0), cursor.getString(1), answers, answer);
        } finally {
            cursor.close();
        }
    }

    /**
     * The ids of a category's questions (category 0: every question), by id; reverse: highest first.
     */
    public List<Integer> getQuestIds(int category, boolean reverse) {
        String order = reverse ? " ORDER BY id DESC" : " ORDER BY id";
        // 0 is not a real category here but means all of them, so there is no WHERE clause and no
        // arguments.
        if (category == 0) {
            return queryIds("SELECT id FROM questions" + order, new String[0]);
        }
        return queryIds("SELECT id FROM questions WHERE category = ?" + order,
                new String[]{String.valueOf(category)});
    }

    /**
     * The ids of one section's questions (section numbers start at 1), by id; reverse: highest first.
     */
    public List<Integer> getSectionQuestIds(int category, int section, boolean reverse) {
        // There is no category-0 shortcut here: category 0 only matches rows whose category column
        // is 0.
        return queryIds("SELECT id FROM questions WHERE category = ? AND section = ? ORDER BY id"
                        + (reverse ? " DESC" : ""),
                new String[]{String.valueOf(category), String.valueOf(section)});
    }

    /**
     * The category's section titles; position i holds section i + 1.
     */
    public List<String> getSections(int category) {
        List<String> titles = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT title FROM sections WHERE category = ? ORDER BY number",
                new String[]{String.valueOf(category)});
        try {
            while (cursor.moveToNext()) {
                // Titles are appended in number order, so with numbers 1, 2, 3 position 0 holds
                // section 1. With a gap, such as 1, 3, section 3 lands at position 1.
                titles.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return titles;
    }

    /**
     * Reads the first column of every row as an int, so the query must select the id first.
     */
    public final List<Integer> queryIds(String sql, String[] args) {
        List<Integer> ids = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }
}

package app.quiz.core.db.record;

import android.content.Context;

import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.model.ProgressData;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress screens' view of the user's database; UserDatabase keeps the schema and the rules.
 */
public final class ProgressDatabase {

    public final UserDatabase userDatabase;

    public ProgressDatabase(Context context) {
        userDatabase = new UserDatabase(context);
    }

    /**
     * A category's records, one for each mode (mode ProgressData.ALL_MODES), or just that mode's.
     */
    public List<QuizRecord> loadPages(int category, int mode) {
        if (mode == ProgressData.ALL_MODES) {
            return userDatabase.getCategoryRecords(category);
        }
        List<QuizRecord> pages = new ArrayList<>();
        QuizRecord record = userDatabase.findRecord(mode, category);
        if (record != null) {
            pages.add(record);
        }
        return pages;
    }

    /**
     * The record of a mode and category, or null.
     */
    public QuizRecord getRecord(int mode, int category) {
        return userDatabase.findRecord(mode, category);
    }

    /**
     * The same reset as UserDatabase.resetProgress; true if there was a record.
     */
    public boolean resetRecord(int mode, int category) {
        return userDatabase.resetProgress(mode, category);
    }

    /**
     * Removes the ids from a store, as UserDatabase.removeIds.
     */
    public void updateRecords(List<Integer> ids, int store) {
        userDatabase.removeIds(ids, store);
    }

    public void clearProgress() {
        userDatabase.clearProgress();
    }

    /**
     * True when store 3 holds wrong answers to replay.
     */
    public boolean isReloadAvailable() {
        return !userDatabase.getIds(3, false).isEmpty();
    }

    public void close() {
        userDatabase.close();
    }
}

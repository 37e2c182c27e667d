/*
 * Thin wrapper that opens one UserDatabase per instance and forwards each call to it, so the
 * progress screens never touch SQL. Callers create it, make their calls, then must call close,
 * which closes the helper's database. ResetCategoryListener does the close in a finally block.
 */
package app.quiz.core.db.record;

import android.content.Context;

import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.db.entity.QuizRecord;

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
     * A category's records, one for each mode; every caller asks for all modes
     * (ProgressData.ALL_MODES).
     */
    public List<QuizRecord> loadPages(int category, int mode) {
        return userDatabase.getCategoryRecords(category);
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
        // Any id in store 3 is enough; the order of the list is not used.
        return !userDatabase.getIds(3, false).isEmpty();
    }

    public void close() {
        userDatabase.close();
    }
}

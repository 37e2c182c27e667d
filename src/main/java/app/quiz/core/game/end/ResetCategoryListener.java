/*
 * Dialog handler for TrainEndActivity. It deletes the record for the activity's mode and category
 * through a short-lived ProgressDatabase, then starts a new round in the same mode and category
 * through IntentFactory and finishes the end screen. A failed reset is only logged, so the new
 * round starts anyway.
 */
package app.quiz.core.game.end;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.IntentFactory;
import app.quiz.core.db.record.ProgressDatabase;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.end.TrainEndActivity;

/**
 * "Start over" for a finished category: resets its progress in this mode and starts a new round
 * with the given best (after a reset, 0).
 */
public final class ResetCategoryListener implements DialogInterface.OnClickListener {

    public final TrainEndActivity activity;
    public final int value;

    public ResetCategoryListener(TrainEndActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressDatabase database = null;
        try {
            database = new ProgressDatabase(activity);
            database.resetRecord(activity.mode, activity.category);
        } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
            CrashReporter.reportError(activity, TrainEndActivity.TAG, R.string.firebase_database, e);
        } finally {
            // database is null when the constructor itself threw, and then there is nothing to
            // close.
            if (database != null) {
                database.close();
            }
        }
        try {
            // Section is always 0 here.
            activity.startActivity(IntentFactory.createGameIntent(activity, activity.mode, activity.category, 0, value));
        } catch (ActivityNotFoundException e) {
            CrashReporter.logException("", e);
        }
        // finish runs even when starting the round failed, so the end screen closes either way.
        activity.finish();
    }
}

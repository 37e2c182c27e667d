/*
 * Shows the database error toast against the game activity when run and does nothing else, so the
 * round's state is left as it was.
 */
package app.quiz.core.game.screen;

import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.GameActivity;

/**
 * Tells the user that the round's questions could not be read.
 */
public final class LoadErrorRunnable implements Runnable {

    public final GameActivity activity;

    public LoadErrorRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.showErrorToast(activity, R.string.error_database);
    }
}

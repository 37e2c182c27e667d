/*
 * Runnable that shows the database error toast on ShowErrorActivity. It shows UI, so it has to run
 * on the main thread, for example when posted there after loading failed.
 */
package app.quiz.core.game.end.error;

import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.end.error.ShowErrorActivity;

/**
 * Tells the user that the wrong answers could not be read.
 */
public final class ErrorsLoadFailedRunnable implements Runnable {

    public final ShowErrorActivity activity;

    public ErrorsLoadFailedRunnable(ShowErrorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtils.showErrorToast(activity, R.string.error_database);
    }
}

/*
 * Runs whenever the leave dialog goes away, however it was closed, and resumes the round only when
 * no save is loading and the activity is not finishing.
 */
package app.quiz.core.game.screen;

import android.content.DialogInterface;

import com.cyravel.quiz.game.activity.GameActivity;

/**
 * The leave dialog closed: unless the game is saving or closing, the round goes on.
 */
public final class DismissProgressAction implements DialogInterface.OnDismissListener {

    public final GameActivity activity;

    public DismissProgressAction(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.loading || activity.isFinishing()) {
            return;
        }
        // Cleared first because NextQuestionRunnable returns early while exiting is set.
        activity.exiting = false;
        // A next question held back while the dialog was open comes now
        new NextQuestionRunnable(activity).run();
    }
}

/*
 * Handles the discard button of the leave dialog by calling GameActivity.finishActivity directly,
 * with no save step; neither the dialog nor the button index is read.
 */
package app.quiz.core.game.screen;

import android.content.DialogInterface;

import com.cyravel.quiz.game.activity.GameActivity;

/**
 * "No, thanks" in the leave dialog: closes the game without saving.
 */
public final class DiscardProgressAction implements DialogInterface.OnClickListener {

    public final GameActivity activity;

    public DiscardProgressAction(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishActivity();
    }
}

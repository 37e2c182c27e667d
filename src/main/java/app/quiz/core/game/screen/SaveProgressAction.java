/*
 * Handles the save button of the leave dialog by starting the SAVE_AND_EXIT loader;
 * DismissProgressAction does not resume the round while activity.loading is set.
 */
package app.quiz.core.game.screen;

import android.content.DialogInterface;

import com.cyravel.quiz.game.activity.GameActivity;

/**
 * "Save" in the leave dialog: saves the round's progress, then closes the game.
 */
public final class SaveProgressAction implements DialogInterface.OnClickListener {

    public final GameActivity activity;

    public SaveProgressAction(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startLoader(GameActivity.LoadTask.SAVE_AND_EXIT);
    }
}

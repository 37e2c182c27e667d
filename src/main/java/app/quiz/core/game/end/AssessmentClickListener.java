/*
 * Click listener that shows the rate dialog through DialogUtils and hands it an AssessmentListener
 * for the same activity, which handles the rate choice.
 */
package app.quiz.core.game.end;

import android.app.Activity;
import android.view.View;

import app.quiz.core.util.DialogUtils;

/**
 * The end screen's "rate the app": offers to rate it in the store.
 */
public final class AssessmentClickListener implements View.OnClickListener {

    public final Activity activity;

    public AssessmentClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DialogUtils.showRateDialog(activity, new AssessmentListener(activity));
    }
}

/*
 * Dialog button handler: sets PREF_ASSESSMENT to true, closes the settings, then opens the review
 * page through AssessmentUtils. It does not check which, so it must only be attached to the rate
 * button.
 */
package app.quiz.core.game.end;

import android.app.Activity;
import android.content.DialogInterface;

import app.quiz.core.settings.SettingsPreferences;
import app.quiz.core.util.AssessmentUtils;

/**
 * "Rate" in the rate dialog: opens the app's store page and asks for no in-app review after.
 */
public final class AssessmentListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public AssessmentListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPreferences preferences = new SettingsPreferences(activity);
        // Written before the page is opened, so the flag is stored whatever happens next.
        preferences.putBoolean("PREF_ASSESSMENT", true);
        preferences.close();
        AssessmentUtils.openReviewPage(activity);
    }
}

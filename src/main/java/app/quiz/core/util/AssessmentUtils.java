/*
 * Sends the user to the app's store listing, trying each way in turn, and shows a toast when no
 * app can open either.
 */
package app.quiz.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cyravel.biologyquiz.R;

public final class AssessmentUtils {

    private AssessmentUtils() {
    }

    /**
     * Opens the app's page in the store app, or else in a browser.
     */
    public static void openReviewPage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The store app's own scheme is tried first. startActivity throws
            // ActivityNotFoundException when nothing handles it, which moves on to the web page,
            // and a second failure ends in the error toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException e1) {
                ToastUtils.showToast(activity, R.string.error_no_store);
            }
        }
    }
}

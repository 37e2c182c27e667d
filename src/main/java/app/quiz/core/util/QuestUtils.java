/*
 * Composes a mail to the developer, hands it to a mail app, and reports whether one was there.
 */
package app.quiz.core.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyravel.biologyquiz.R;

public final class QuestUtils {

    private QuestUtils() {
    }

    /**
     * Hands a mail to the developer's address (R.string.developer_email) to a mail app. True only
     * when a mail app took it; with none installed nothing is sent.
     */
    public static boolean sendEmail(Activity activity, String subject, String body) {
        if (activity == null) {
            return false;
        }
        // ACTION_SENDTO with a mailto address matches only mail apps, not other share targets.
        Intent intent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + activity.getString(R.string.developer_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // Checked first because startActivity would throw when no app handles the intent.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }
}

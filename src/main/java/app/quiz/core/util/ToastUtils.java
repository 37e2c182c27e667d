/*
 * Shows short or long toasts, and silently does nothing when the context, or the text, is null.
 */
package app.quiz.core.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void showToast(Context context, int messageRes) {
        if (context != null) {
            Toast.makeText(context, messageRes, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showErrorToast(Context context, int messageRes) {
        if (context != null) {
            // Errors stay on screen for the long duration; the other toasts use the short one.
            Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
        }
    }

    public static void showToastMessage(Context context, String message) {
        if (context != null && message != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}

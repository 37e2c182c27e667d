/*
 * Static helpers around Logcat error logging, plus a few small value helpers. Exceptions go to
 * Log.e under either the fixed TAG or the caller's tag. An int array is boxed into a list, and
 * text sizes are checked and put into labels. No state is kept, so the methods can be called in
 * any order from anywhere.
 */
package app.common.log.crash;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Error logging for the whole app. No crash or analytics service is shipped: everything goes to
 * Logcat.
 */
public final class CrashReporter {

    /**
     * Tag used by logException; reportError logs under the tag its caller passes instead.
     */
    public static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void logException(String message, Throwable e) {
        // A null message is logged as the empty string; the throwable's stack trace is always
        // attached.
        Log.e(TAG, message == null ? "" : message, e);
    }

    /**
     * Logs the error under the caller's tag with the text of messageRes (the area it came from).
     */
    public static void reportError(Context context, String tag, int messageRes, Throwable e) {
        // Stays empty when there is no context or the resource id is unknown, so the throwable
        // still reaches the log under the caller's tag.
        String message = "";
        if (context != null) {
            try {
                message = context.getString(messageRes);
            } catch (Resources.NotFoundException ignored) {
                // The tag still tells where the error came from.
            }
        }
        Log.e(tag, message, e);
    }

    /**
     * A null array gives an empty list.
     */
    public static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>();
        if (values != null) {
            for (int value : values) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * A text size of 0 (or less) means the standard size.
     */
    public static boolean isValidSize(int size) {
        return size > 0;
    }

    /**
     * Puts the size into a label such as "Мелкий (%d)".
     */
    public static String formatSize(String text, int size) {
        // Formats with the device locale, so the digits follow it: text "Size (%d)" with size 14
        // gives "Size (14)" in an English locale. A label without %d ignores the extra argument.
        return String.format(Locale.getDefault(), text, size);
    }
}

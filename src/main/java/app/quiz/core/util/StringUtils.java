/*
 * Small null-tolerant string checks, plus a resource lookup with a fallback.
 */
package app.quiz.core.util;

import android.content.Context;
import android.content.res.Resources;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNotEmpty(String text) {
        // Only null and "" fail. "  " passes here but fails hasText.
        return text != null && !text.isEmpty();
    }

    /**
     * True when the text holds more than white space.
     */
    public static boolean hasText(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /**
     * The string resource, or the fallback when there is no context or no such resource.
     */
    public static String getString(Context context, int res, String fallback) {
        if (context == null) {
            return fallback;
        }
        try {
            return context.getString(res);
        } catch (Resources.NotFoundException e) {
            return fallback;
        }
    }
}

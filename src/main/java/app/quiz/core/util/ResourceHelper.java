/*
 * Turns milliseconds into a localized short duration using two format strings.
 */
package app.quiz.core.util;

import android.content.Context;

import com.cyravel.biologyquiz.R;

public final class ResourceHelper {

    private ResourceHelper() {
    }

    /**
     * A played time in milliseconds as minutes and seconds, e.g. "2 мин 5 сек", or only seconds
     * under a minute.
     */
    public static String formatTime(Context context, int time) {
        // Integer division: 125000 ms gives 125 s, shown as 2 and 5. 59999 ms gives 59 s, which
        // takes the seconds-only form.
        int seconds = time / 1000;
        if (seconds < 60) {
            return context.getString(R.string.format_time_seconds, seconds);
        }
        return context.getString(R.string.format_time_minutes, seconds / 60, seconds % 60);
    }
}

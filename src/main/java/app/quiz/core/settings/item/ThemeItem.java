/*
 * Builds one theme choice from its index. The index picks the style resource from THEMES, the
 * light or dark flag from its parity, and the shown name from the theme_names array. toString
 * gives that name, so a list adapter can show the item directly.
 */
package app.quiz.core.settings.item;

import android.content.Context;

import com.cyravel.biologyquiz.R;

/**
 * One of the 28 app themes: value 0 to 27 (16 is the default). Even values are light (style 0),
 * odd ones dark (style 1).
 */
public class ThemeItem {

    /**
     * The index in this array equals the theme value, so the order must match theme_names. A value
     * outside 0 to 27 throws ArrayIndexOutOfBoundsException in the constructor.
     */
    public static final int[] THEMES = {
            R.style.AppTheme_0, R.style.AppTheme_1, R.style.AppTheme_2, R.style.AppTheme_3,
            R.style.AppTheme_4, R.style.AppTheme_5, R.style.AppTheme_6, R.style.AppTheme_7,
            R.style.AppTheme_8, R.style.AppTheme_9, R.style.AppTheme_10, R.style.AppTheme_11,
            R.style.AppTheme_12, R.style.AppTheme_13, R.style.AppTheme_14, R.style.AppTheme_15,
            R.style.AppTheme_16, R.style.AppTheme_17, R.style.AppTheme_18, R.style.AppTheme_19,
            R.style.AppTheme_20, R.style.AppTheme_21, R.style.AppTheme_22, R.style.AppTheme_23,
            R.style.AppTheme_24, R.style.AppTheme_25, R.style.AppTheme_26, R.style.AppTheme_27
    };

    public final int value;
    public final int style;
    public final int themeResId;
    public final String name;

    public ThemeItem(Context context, int value) {
        this.value = value;
        // For example, value 17 gives style 1 and value 16 gives style 0.
        style = value % 2;
        themeResId = THEMES[value];
        name = context.getResources().getStringArray(R.array.theme_names)[value];
    }

    @Override
    public String toString() {
        return name;
    }
}

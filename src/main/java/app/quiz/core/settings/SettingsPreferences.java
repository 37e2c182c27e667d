/*
 * Wraps the default shared preferences; all puts share one lazily created editor, so several
 * writes are applied together by a single close call.
 */
package app.quiz.core.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings in the default shared preferences. Writes gather in {@link #editor} until
 * {@link #close()} applies them.
 */
public final class SettingsPreferences {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public SettingsPreferences(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        // Missing keys read as false.
        return preferences.getBoolean(key, false);
    }

    public void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    private SharedPreferences.Editor edit() {
        if (editor == null) {
            // Writes made before close are not yet saved, and without close they are never
            // applied.
            editor = preferences.edit();
        }
        return editor;
    }

    public void close() {
        if (editor != null) {
            editor.apply();
            // Dropping the editor makes the next put start a fresh one.
            editor = null;
        }
    }
}

/*
 * Base activity that reads the stored theme from SettingsPreferences and applies it before
 * AppCompat's onCreate, so every view is inflated with that theme. Subclasses then call
 * setContentLayout, which sets the layout and swaps the action bar's built-in title for a custom
 * TextView styled like it. applyTheme writes a new theme and recreates the activity, and the new
 * instance's onCreate reads and applies it again.
 */
package app.quiz.core.base;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import app.quiz.core.settings.SettingsPreferences;
import app.quiz.core.settings.item.ThemeItem;

import com.cyravel.biologyquiz.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Base of the app's screens: applies the chosen theme before any view is made and shows the
 * screen's title in the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built from PREF_THEME, with 16 when nothing is stored; applyTheme compares its value to skip
     * a needless rebuild.
     */
    public ThemeItem themeItem;

    /**
     * Shows the screen's title; null until {@link #setContentLayout(int, int)} ran.
     */
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SettingsPreferences preferences = new SettingsPreferences(this);
        themeItem = new ThemeItem(this, preferences.getInt("PREF_THEME", 16));
        preferences.close();
        // setTheme has to run before super.onCreate; views made during creation would otherwise
        // use the manifest theme.
        setTheme(themeItem.themeResId);

        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the content view and the title; titleRes 0 means no title.
     */
    public void setContentLayout(int layoutRes, int titleRes) {
        setContentView(layoutRes);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A new TextView on every call, made with the action bar's themed context. The
            // built-in title is switched off below, so only this view shows the text.
            titleView = new TextView(actionBar.getThemedContext());
            TextViewCompat.setTextAppearance(titleView, R.style.TextAppearance_AppCompat_Widget_ActionBar_Title);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(titleView);
            if (titleRes != 0) {
                titleView.setText(titleRes);
            }
        }
    }

    public void setupTabLayout(TabLayout tabLayout) {
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Stores the theme and rebuilds the screen with it, unless it is the one in use.
     */
    public void applyTheme(int theme) {
        // With no current theme item, the new theme is always stored and the screen is rebuilt.
        if (themeItem != null && themeItem.value == theme) {
            return;
        }
        SettingsPreferences preferences = new SettingsPreferences(this);
        preferences.putInt("PREF_THEME", theme);
        preferences.close();
        // recreate runs onCreate again, which reads the PREF_THEME just written and applies it.
        recreate();
    }
}

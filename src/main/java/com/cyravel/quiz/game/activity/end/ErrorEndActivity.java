/*
 * Shows an end-of-game result as "value/count" and offers a new game, a replay, or a rating
 * dialog. createIntent packs count, value and an errors array into extras. onCreate applies the
 * saved theme, reads count and value back, clamps value to count, and asks ProgressDatabase
 * whether a reload is available before wiring the buttons. onClick then either finishes the
 * screen, relaunches the game through IntentFactory, or shows a dialog whose listener opens the
 * review page.
 */
package com.cyravel.quiz.game.activity.end;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.game.end.BaseEndActivity;
import app.quiz.core.base.IntentFactory;
import app.quiz.core.settings.item.ThemeItem;
import app.quiz.core.util.AssessmentUtils;
import app.quiz.core.util.DialogUtils;

import com.cyravel.biologyquiz.R;

/**
 * Activity that manages user status at the end of the game
 */
public final class ErrorEndActivity extends BaseEndActivity implements View.OnClickListener {
    public static final String TAG = ErrorEndActivity.class.getName();
    // Layouts
    public TextView answerText;
    public TextView learnCategoryText;
    public TextView newGameText;
    public TextView reloadText;
    public TextView assessmentText;

    public int count;

    public int value;

    public boolean reloadEnabled;

    // Settings
    public int theme;

    /**
     * Extra keys must match the ones read in onCreate; count and value are stored as ints, errors
     * as an int array.
     */
    public static Intent createIntent(Context context, int count, int value, int[] errors) {
        Intent starter = new Intent(context, ErrorEndActivity.class);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_COUNT", count);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_VALUE", value);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_ERRORS", errors);
        return starter;
    }

    @Override
    public void onClick(View view) {
        // A null view is ignored before the id switch is reached.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.text_new_game:
                finish();
                break;
            case R.id.text_reload:
                // Relaunch the game
                Intent intent = IntentFactory.createGameIntent(this, 3, 0, 0, 0);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    CrashReporter.logException("", e);
                }
                // finish() runs even if no activity handled the intent, so this screen closes
                // after every reload tap.
                finish();

                break;
            case R.id.text_assessment:
                DialogUtils.showDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        AssessmentUtils.openReviewPage(ErrorEndActivity.this);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read settings
        try {
            // A stored PREF_THEME is used only if present, otherwise 16. A non-int value under
            // that key makes getInt throw ClassCastException, which skips setTheme and keeps the
            // activity's default theme.
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            if (defaultPreferences.contains("PREF_THEME")) {
                theme = defaultPreferences.getInt("PREF_THEME",
                        16);
            } else {
                theme = 16;
            }

            ThemeItem themeItem = new ThemeItem(this,
                    theme);
            int themeId = themeItem.themeResId;

            // setTheme runs before setContentView so the inflated layout picks up the chosen
            // theme.
            try {
                setTheme(themeId);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                CrashReporter.reportError(this,
                        TAG,
                        R.string.firebase_theme,
                        e);
            }

        } catch (ClassCastException e) {
            e.printStackTrace();
            CrashReporter.reportError(this,
                    TAG,
                    R.string.firebase_settings,
                    e);
        }

        // Read the data from the start of the game
        setContentView(R.layout.activity_game_end_error);
        // Missing extras leave count and value at 0.
        Intent intent = getIntent();
        if (intent != null) {
            count = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_COUNT", 0);
            value = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_VALUE", 0);
        }

        // Keeps the shown score from exceeding the total, e.g. value 12 with count 10 is shown as
        // 10/10, which also makes the learn-category check below true.
        if (value > count) {
            value = count;
        }

        // The database is opened only to read the reload flag and is closed in finally whether or
        // not the query failed. Any listed exception leaves isAvailable false, which disables the
        // reload button.
        ProgressDatabase database = null;
        boolean isAvailable = false;
        try {
            database = new ProgressDatabase(this);
            isAvailable = database.isReloadAvailable();
        } catch (NullPointerException |
                IllegalStateException |
                SQLiteException |
                CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
        } finally {
            try {
                if (database != null) {
                    database.close();
                }
            } catch (NullPointerException | SQLiteException e) {
                e.printStackTrace();
                CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
            }
        }
        reloadEnabled = isAvailable;

        answerText = (TextView) findViewById(R.id.text_answer);
        learnCategoryText = (TextView) findViewById(R.id.text_learn_category);
        newGameText = (TextView) findViewById(R.id.text_new_game);
        reloadText = (TextView) findViewById(R.id.text_reload);
        assessmentText = (TextView) findViewById(R.id.text_assessment);

        // Parse the text on the layout
        String separator = "/";
        if (answerText != null) {
            String answer = String.valueOf(value)
                    + separator
                    + String.valueOf(count);
            answerText.setText(answer);
        }
        // After clamping, value >= count means value equals count, e.g. 10/10; with no extras both
        // are 0, so the text is shown too.
        if (learnCategoryText != null && value >= count) {
            learnCategoryText.setVisibility(View.VISIBLE);
        }
        if (newGameText != null) {
            newGameText.setOnClickListener(this);
        }
        if (reloadText != null) {
            // Without a reload available the button gets no listener and is disabled, so onClick
            // never receives text_reload in that case.
            if (reloadEnabled) {
                reloadText.setOnClickListener(this);
            } else {
                reloadText.setEnabled(false);
            }
        }
        if (assessmentText != null) {
            assessmentText.setOnClickListener(this);
        }
    }
}

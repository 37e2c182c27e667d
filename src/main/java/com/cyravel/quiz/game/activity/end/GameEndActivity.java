/*
 * Shows the end-of-game score and routes the player to a replay, the records screen or a new game,
 * and may request an in-app review. createIntent packs the round's mode, category, section, value,
 * time, category record, count and errors into extras. onCreate applies the theme from
 * SettingsPreferences, reads the extras back and wires the buttons. onClick starts the chosen next
 * activity and then finishes this one. onResume requests a Play in-app review flow when the score
 * reaches half of count, PREF_ASSESSMENT is false and isReviewRequested is false, handing the
 * result to ReviewCompleteListener.
 */
package com.cyravel.quiz.game.activity.end;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.IntentFactory;
import app.quiz.core.game.end.AssessmentClickListener;
import app.quiz.core.game.end.BaseEndActivity;
import app.quiz.core.game.end.ReviewCompleteListener;
import app.quiz.core.settings.SettingsPreferences;
import app.quiz.core.settings.item.ThemeItem;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.record.RecordActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.android.play.core.tasks.TaskExecutors;

/**
 * Activity that manages user status at the end of the game
 */
public final class GameEndActivity extends BaseEndActivity implements View.OnClickListener {
    public static final String TAG = GameEndActivity.class.getName();
    // Layouts
    public TextView answerText;
    public TextView learnCategoryText;
    public TextView newGameText;
    public TextView reloadText;
    public TextView recordText;
    public TextView assessmentText;
    // Game settlement
    public int mode;
    public int category;
    public int section;
    public int value;
    public int categoryRecord;
    public int count;
    // Settings
    public int theme;
    public boolean isAssessmentShown;
    // Dialogs
    public boolean isDialogShown;

    public boolean isReviewRequested = false;

    /**
     * lastTimePlay is stored as a long under EXTRA_TIME; the int keys must match those read in
     * onCreate.
     */
    public static Intent createIntent(Context context,
                                      int mode,
                                      int category,
                                      int section,
                                      int value,
                                      long lastTimePlay,
                                      int categoryRecord,
                                      int count,
                                      int[] errors) {
        Intent starter = new Intent(context, GameEndActivity.class);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_MODE", mode);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY", category);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_SECTION", section);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_VALUE", value);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_TIME", lastTimePlay);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY_RECORD", categoryRecord);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_COUNT", count);
        starter.putExtra("com.cyravel.quiz.extras.EXTRA_ERRORS", errors);
        return starter;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            Intent intent = null;
            switch (view.getId()) {
                case R.id.text_reload:
                    // Relaunch the game.
                    // The new value is a maximum value from game settings and settled activity
                    int maxValue;
                    // Replays with the larger of this round's value and the category record, e.g.
                    // value 7 with record 9 gives 9, while value 12 with record 9 gives 12.
                    if (value > categoryRecord) {
                        maxValue = value;
                    } else {
                        maxValue = categoryRecord;
                    }
                    intent = IntentFactory.createGameIntent(this, mode, category, section, maxValue);
                    break;
                case R.id.text_record:
                    // Launch to records
                    intent = new Intent(this, RecordActivity.class);
                    break;
            }
            // text_new_game and any other id leave intent null, so such a tap only finishes this
            // screen.
            if (intent != null) {
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    CrashReporter.logException("", e);
                }
            }
            // Runs even when startActivity failed, so the end screen closes on every non-null
            // click.
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read saved data after the user turns device
        super.onCreate(savedInstanceState);
        // Restores whether a dialog was open before rotation, using the BUNDLE_DIALOG key written
        // in onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.containsKey("BUNDLE_DIALOG")) {
            isDialogShown = savedInstanceState.getBoolean("BUNDLE_DIALOG");
        }

        // Read settings
        try {
            // 16 is passed as the PREF_THEME default. A ClassCastException while reading settings
            // skips both preferences.close() and setTheme, leaving the default theme.
            SettingsPreferences preferences = new SettingsPreferences(this);

            theme = preferences.getInt("PREF_THEME",
                    16);
            isAssessmentShown = preferences.getBoolean("PREF_ASSESSMENT");

            preferences.close();

            ThemeItem themeItem = new ThemeItem(this,
                    theme);
            int themeId = themeItem.themeResId;

            // setTheme must precede setContentView so the layout inflates with the chosen theme.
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
        setContentView(R.layout.activity_game_end);
        // Missing extras leave each field at 0.
        Intent intent = getIntent();
        if (intent != null) {
            mode = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", 0);
            category = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY", 0);
            section = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_SECTION", 0);
            value = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_VALUE", 0);
            categoryRecord = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY_RECORD", 0);
            count = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_COUNT", 0);
        }

        answerText = (TextView) findViewById(R.id.text_answer);
        learnCategoryText = (TextView) findViewById(R.id.text_learn_category);
        newGameText = (TextView) findViewById(R.id.text_new_game);
        reloadText = (TextView) findViewById(R.id.text_reload);
        recordText = (TextView) findViewById(R.id.text_record);
        assessmentText = (TextView) findViewById(R.id.text_assessment);

        // Parse the text on the layout
        if (answerText != null) {
            // Only the raw value is shown here, not value/count as on the error end screen.
            answerText.setText(String.valueOf(value));
        }
        // With count 10 the learn-category text shows only for a value of 10 or more; with no
        // extras both are 0 and it shows.
        if (learnCategoryText != null && value >= count) {
            learnCategoryText.setVisibility(View.VISIBLE);
        }
        if (newGameText != null) {
            newGameText.setOnClickListener(this);
        }
        if (reloadText != null) {
            reloadText.setOnClickListener(this);
        }
        if (recordText != null) {
            recordText.setOnClickListener(this);
        }
        if (assessmentText != null) {
            // The assessment button gets its own AssessmentClickListener, so this class's onClick
            // never receives text_assessment.
            assessmentText.setOnClickListener(new AssessmentClickListener(this));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the dialog state before the device turns
        outState.putBoolean("BUNDLE_DIALOG", isDialogShown);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // count / 2 is integer division: count 9 gives 4, so value 4 qualifies, and with count 0
        // any non-negative value qualifies. Because this runs on every resume, the request repeats
        // each time the screen returns to the foreground while isReviewRequested stays false.
        if (value >= count / 2 && !isAssessmentShown && !isReviewRequested) {
            // The application context is preferred for creating the ReviewManager, falling back to
            // the activity if it is null.
            Context context = getApplicationContext();
            if (context == null) {
                context = this;
            }

            // Request an in-app review flow
            ReviewManager reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> task = reviewManager.requestReviewFlow();
            ReviewCompleteListener listener = new ReviewCompleteListener(this, task, reviewManager);
            // The listener runs on the main thread and is given the task and the manager so it can
            // act on the returned ReviewInfo.
            task.addOnCompleteListener(TaskExecutors.MAIN_THREAD, listener);
        }
    }
}

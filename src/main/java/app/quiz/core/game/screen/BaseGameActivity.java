/*
 * Abstract base for the game screen. onCreate reads the round from IntentFactory's extras and the
 * display and feedback settings. setContentLayout then binds the game views, sizes their text and
 * makes this activity the click listener for the answer buttons and the skip view. onClick checks
 * the tapped text against currentQuestion, updates count and the mistake counter, and calls
 * onCorrectAnswer, onWrongAnswer or onSkippedAnswer. The subclass drives the questions through
 * showQuestion and finishRound and must call resetAnswers before taps count again.
 */
package app.quiz.core.game.screen;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.game.Quest;
import app.quiz.core.settings.SettingsPreferences;
import app.quiz.core.util.CounterFormat;

import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The game screen's base: reads the round's extras and settings, binds the game layout and turns
 * taps on answers and skip into calls of the hooks below.
 */
public abstract class BaseGameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The full class name, also used by Analytics.logEvent and as the tag for settings errors.
     */
    public static final String TAG = BaseGameActivity.class.getName();

    // The round, from IntentFactory's extras: bestCount is the best so far
    public int mode;
    public int category;
    public int section;
    public int bestCount;

    // Settings
    public int transition;
    public boolean reverse;
    public boolean vibration;
    public boolean alertAnswer;
    /**
     * Text sizes are in sp; 0 keeps the layout's own size (see setTextSize).
     */
    public int questTextSize;
    public int answerTextSize;
    public int revealTextSize;

    /**
     * The 60-second round leaves out questions too long to read in time.
     */
    public boolean hasLimit = true;

    // Right answers, questions in the round, questions shown so far
    public int count;
    public int total;
    public int answeredCount;

    /**
     * Mistakes left in modes 0 and 4, seconds left in mode 1; the round ends when it runs out.
     */
    public int timerValue;

    /**
     * Set by the subclass when it shows a question; while it is null, onClick ignores taps.
     */
    public Quest currentQuestion;

    /**
     * The current question was answered and waits for the next one; taps are ignored till then.
     */
    public boolean answered;

    public Analytics analytics = new Analytics();

    // Layout
    public TextView questionView;
    public Button answer1;
    public Button answer2;
    public Button answer3;
    public Button answer4;
    /**
     * Only the answer buttons the layout has, in order 1 to 4; resetAnswers restores the tint on
     * exactly these.
     */
    public List<Button> answerButtons;
    public View skipView;
    public ProgressBar progressBar;
    public TextView progressText;
    public TextView counterView;
    public TextView timerView;
    public TextView revealView;
    public View loadingView;
    public ImageView backgroundView;
    /**
     * answer1's tint at bind time; resetAnswers puts it back on every answer button after a result
     * is shown.
     */
    public ColorStateList answerTint;

    /**
     * Shows the next question; onClick also calls it right after a skip.
     */
    public abstract void showQuestion();

    public abstract void finishRound();

    public abstract void onCorrectAnswer(int id);

    public abstract void onWrongAnswer(int id);

    public abstract void onSkippedAnswer(int id);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra reads as 0.
        mode = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", 0);
        category = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY", 0);
        section = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_SECTION", 0);
        bestCount = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_VALUE", 0);

        // A stored preference of the wrong type throws ClassCastException, and the settings not
        // yet read keep their field defaults of 0 or false.
        try {
            SettingsPreferences preferences = new SettingsPreferences(this);
            transition = preferences.getInt("PREF_TRANSITION", 0);
            reverse = preferences.getBoolean("PREF_SORTING");
            vibration = preferences.getBoolean("PREF_VIBRATION");
            alertAnswer = preferences.getBoolean("PREF_ALERT_ANSWER");
            questTextSize = preferences.getInt("PREF_QUEST_TEXT_SIZE", 0);
            answerTextSize = preferences.getInt("PREF_ANSWER_TEXT_SIZE", 0);
            revealTextSize = preferences.getInt("PREF_REVEAL_TEXT_SIZE", 0);
        } catch (ClassCastException e) {
            CrashReporter.reportError(this, TAG, R.string.firebase_settings, e);
        }
    }

    /**
     * Binds the views of the layout just set; a layout without them leaves them null.
     */
    @Override
    public void setContentLayout(int layoutRes, int titleRes) {
        // super must run first because it sets the content view that the findViewById calls below
        // search.
        super.setContentLayout(layoutRes, titleRes);

        questionView = findViewById(R.id.text_quest);
        answer1 = findViewById(R.id.button_answer_1);
        answer2 = findViewById(R.id.button_answer_2);
        answer3 = findViewById(R.id.button_answer_3);
        answer4 = findViewById(R.id.button_answer_4);
        skipView = findViewById(R.id.text_skip);
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.text_progress);
        counterView = findViewById(R.id.text_counter);
        timerView = findViewById(R.id.text_timer);
        revealView = findViewById(R.id.text_reveal);
        loadingView = findViewById(R.id.layout_loading);
        backgroundView = findViewById(R.id.image_background);

        // Read before any answer is coloured, so it holds the layout's own tint.
        answerTint = answer1 != null ? ViewCompat.getBackgroundTintList(answer1) : null;
        answerButtons = new ArrayList<>();
        // Listeners and text sizes only go to the buttons the layout has; a missing button is left
        // out of answerButtons.
        for (Button button : new Button[]{answer1, answer2, answer3, answer4}) {
            if (button != null) {
                answerButtons.add(button);
                button.setOnClickListener(this);
                setTextSize(button, answerTextSize);
            }
        }
        if (skipView != null) {
            skipView.setOnClickListener(this);
        }
        setTextSize(questionView, questTextSize);
        setTextSize(revealView, revealTextSize);
    }

    private static void setTextSize(TextView view, int size) {
        // 0 keeps the layout's standard size
        if (view != null && CrashReporter.isValidSize(size)) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    @Override
    public void onClick(View view) {
        Quest quest = currentQuestion;
        // Ignores taps while a result is shown or before the first question is set.
        if (answered || quest == null) {
            return;
        }
        // A skip neither sets answered nor changes count or timerValue. The hook runs, then
        // showQuestion moves on at once.
        if (view == skipView) {
            onSkippedAnswer(quest.id);
            showQuestion();
            return;
        }
        if (!(view instanceof Button)) {
            return;
        }

        // Set first, so any further tap is ignored until resetAnswers clears it.
        answered = true;
        Button button = (Button) view;
        // The answer is judged by the button's text, so the buttons must show the answer strings
        // unchanged.
        String answer = button.getText().toString();
        if (quest.isRight(answer)) {
            count = count + 1;
            onCorrectAnswer(quest.id);
        } else {
            // Modes 0 and 4 allow three mistakes
            if (mode == 0 || mode == 4) {
                // For example, timerValue 3 becomes 2, and at 0 isTimeOver turns true. Mode 1's
                // seconds are not touched here.
                timerValue = timerValue - 1;
                updateTimer();
            }
            if (vibration) {
                // FLAG_IGNORE_GLOBAL_SETTING vibrates even when the system's haptic feedback is
                // off, so PREF_VIBRATION alone decides.
                button.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
            }
            onWrongAnswer(quest.id);
        }
        // Runs after the hooks, so it shows count as changed above.
        updateCounters();
        // Only colours the tapped button and may reveal the right answer; moving on to the next
        // question is left to the subclass.
        scheduleNextQuestion(button);
    }

    /**
     * Shows how the answer went until the next question comes; with PREF_ALERT_ANSWER a wrong
     * answer reveals the right one.
     */
    public void scheduleNextQuestion(Button view) {
        // Reads currentQuestion, so the field must still hold the question just answered.
        String right = currentQuestion.answer;
        boolean correct = currentQuestion.isRight(view.getText().toString());
        // One tint for a right answer and another for a wrong one, on the tapped button only;
        // resetAnswers puts answerTint back.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(correct ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0xE5, 0x39, 0x35)));
        if (!correct && alertAnswer && revealView != null) {
            // msg_right_answer takes the right answer's text as its format argument.
            revealView.setText(getString(R.string.msg_right_answer, right));
            revealView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the answers ready for the next question.
     */
    public void resetAnswers() {
        // Clearing answered lets onClick accept taps again.
        answered = false;
        for (Button button : answerButtons) {
            ViewCompat.setBackgroundTintList(button, answerTint);
        }
        if (revealView != null) {
            revealView.setVisibility(View.GONE);
        }
    }

    /**
     * Mistakes or seconds ran out; modes 2 and 3 have no limit.
     */
    public boolean isTimeOver() {
        // For example, mode 0 with timerValue 0 ends the round, while mode 2 never does whatever
        // the value.
        return (mode == 0 || mode == 1 || mode == 4) && timerValue <= 0;
    }

    /**
     * Runs the superclass's default back handling and always reports the exit as handled.
     */
    public boolean handleExit() {
        super.onBackPressed();
        return true;
    }

    public void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void updateTimer() {
        if (timerView != null) {
            // A negative value shows as 0.
            timerView.setText(String.valueOf(Math.max(timerValue, 0)));
        }
    }

    public void hideTimer() {
        if (timerView != null) {
            timerView.setVisibility(View.GONE);
        }
    }

    public void updateCounters() {
        if (counterView != null) {
            counterView.setText(String.valueOf(count));
        }
        // The 60-second round fills the bar with right answers, towards the best shown behind it
        if (mode == 1 && progressBar != null) {
            progressBar.setProgress(count);
        }
    }

    /**
     * Fits the progress to the number of questions after it changed.
     */
    public void resetCounters() {
        if (progressBar != null) {
            // setMax has to follow every change to total, so the progress stays within the bar.
            progressBar.setMax(total);
        }
        if (mode != 1) {
            // Mode 1 keeps its own progress text; the other modes show answeredCount against total
            // through CounterFormat.
            setProgressText(CounterFormat.format(answeredCount, total));
        }
    }

    public void setProgressText(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }
    }

    /**
     * Logs the round's events locally; no analytics service is shipped.
     */
    public static final class Analytics {
        public void logEvent(Bundle bundle) {
            Log.d(TAG, "select_content " + bundle);
        }
    }
}

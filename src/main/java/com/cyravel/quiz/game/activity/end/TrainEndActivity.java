/*
 * Shows the end-of-training screen: it applies the saved theme, reads mode and category from the
 * launching intent, loads that category's progress from the database to get the answered percent
 * and whether the category counts as finished, then turns three text views into buttons. onCreate
 * fills the fields mode, category, resultCount, percent and isCategoryFinished, and onClick reads
 * them later to choose between closing, restarting the game, offering a category reset or showing
 * the rate dialog. Database failures are reported and shown as a toast, and the screen still
 * opens; when no progress is read, percent stays 0.
 */
package com.cyravel.quiz.game.activity.end;

import android.content.ActivityNotFoundException;
import android.content.Context;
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
import app.quiz.core.base.IntentFactory;
import app.quiz.core.model.ProgressCounts;
import app.quiz.core.model.ProgressData;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.game.end.AssessmentListener;
import app.quiz.core.game.end.BaseEndActivity;
import app.quiz.core.game.end.ResetCategoryListener;
import app.quiz.core.record.ProgressRules;
import app.quiz.core.settings.item.ThemeItem;
import app.quiz.core.util.DialogUtils;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;

/**
 * Окно окончания игры или категории.
 */
public final class TrainEndActivity extends BaseEndActivity implements View.OnClickListener {

    public static final String TAG = TrainEndActivity.class.getName();
    /**
     * Game mode from the intent, 0 when there is no intent; used for counting answers and for
     * restarting the game.
     */
    public int mode;

    /**
     * Theme number from PREF_THEME, 16 when the key is absent; stays 0 if reading the preference
     * throws.
     */
    public int theme;

    public int category;
    /**
     * Set by ProgressRules.isCompleted and checked by the reload button to choose a reset dialog
     * over a new game; stays false when progress could not be read.
     */
    public boolean isCategoryFinished;

    /**
     * Percent from ProgressCounts.getPercent for the current mode; 0 when progress could not be
     * read, which the screen shows as 0%.
     */
    public int percent;
    /**
     * Answer count for the current mode, passed to IntentFactory.createGameIntent when the game
     * restarts.
     */
    public int resultCount;

    public TextView answerText;

    public TextView learnCategoryText;
    public TextView newGameText;
    public TextView reloadText;

    public TextView assessmentText;

    /**
     * Создать кастомный {@link Intent}.
     *
     * @param packageContext Контекст
     * @param mode           Режим игры
     * @param category       Категория
     * @param errors         Список ошибок
     * @return Интент
     */
    public static Intent createIntent(Context packageContext, int mode, int category,
                                      int[] errors) {
        // The errors array goes under EXTRA_ERRORS, the key ShowErrorActivity reads; this activity
        // itself reads only mode and category back.
        Intent intent = new Intent(packageContext, TrainEndActivity.class);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_MODE", mode);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY", category);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_ERRORS", errors);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Сохранить ссылку на настройки
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Тема
        try {
            // getInt throws ClassCastException if PREF_THEME holds a non-int value; the outer
            // catch then reports it, leaves theme at 0 and skips setTheme.
            if (sharedPreferences.contains("PREF_THEME")) {
                theme = sharedPreferences.getInt("PREF_THEME", 16);
            } else {
                theme = 16;
            }

            // Установить тему
            int themeRes = (new ThemeItem(this, theme)).themeResId;
            try {
                // The theme has to be set before setContentView below so the layout is inflated
                // with it; if the resource is missing, the error is reported and the activity
                // keeps its previous theme.
                setTheme(themeRes);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                CrashReporter.reportError(this, TAG, R.string.firebase_theme, e);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            CrashReporter.reportError(this, TAG, R.string.firebase_settings, e);
        }

        setContentView(R.layout.activity_game_end_train);

        // Данные интента
        Intent intent = getIntent();
        // Without an intent, mode and category stay 0.
        if (intent != null) {
            mode = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", 0);
            category = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY", 0);
        }

        // Прогресс
        // Считать данные из базы
        ProgressData progressData = null;
        ProgressDao dao = null;
        // The DAO is closed in finally whether or not the read succeeded; a failed read leaves
        // progressData null, so the whole counting block below is skipped.
        try {
            dao = new ProgressDao(this);
            progressData = dao.getProgress(category);
        } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
            e.printStackTrace();
            CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
            ToastUtils.showToast(this, R.string.error_database);
        } finally {
            if (dao != null) {
                try {
                    dao.close();
                } catch (NullPointerException | SQLiteException e) {
                    e.printStackTrace();
                    CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
                }
            }
        }

        // Прогресс
        if (progressData != null) {
            // Считать данные о страницах из базы
            ProgressDatabase progressDatabase = null;
            try {
                progressDatabase = new ProgressDatabase(this);
                // Pages are attached to progressData first, and the counts are then taken from
                // that same object.
                progressData.pages = progressDatabase.loadPages(progressData.categoryId, progressData.modeId);

                // Подсчитать результаты
                ProgressCounts counts = progressData.getCounts();
                int totalCount = counts.total;
                resultCount = counts.getAnswerCount(mode);
                percent = counts.getPercent(mode);
                // If an exception is thrown partway through, fields assigned earlier keep their
                // values and later ones keep their defaults, for example resultCount may be set
                // while isCategoryFinished stays false.
                isCategoryFinished = ProgressRules.isCompleted(mode, resultCount, totalCount);
            } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
                e.printStackTrace();
                CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
                ToastUtils.showToast(this, R.string.error_database);
            } finally {
                if (progressDatabase != null) {
                    try {
                        progressDatabase.close();
                    } catch (NullPointerException | SQLiteException e) {
                        e.printStackTrace();
                        CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
                    }
                }
            }
        }

        // findViewById returns null for ids that are not in the layout, so each view below is
        // checked before use.
        answerText = (TextView) findViewById(R.id.text_answer);
        learnCategoryText = (TextView) findViewById(R.id.text_learn_category);
        newGameText = (TextView) findViewById(R.id.text_new_game);
        reloadText = (TextView) findViewById(R.id.text_reload);
        assessmentText = (TextView) findViewById(R.id.text_assessment);

        if (answerText != null) {
            // For example, percent 75 is shown as 75%.
            answerText.setText((percent + "%"));
        }

        // Shown only at exactly 100 percent; otherwise the view keeps the visibility set in the
        // layout.
        if (learnCategoryText != null && percent == 100) {
            learnCategoryText.setVisibility(View.VISIBLE);
        }

        // Установить слушателей
        if (newGameText != null) {
            newGameText.setOnClickListener(this);
        }
        if (reloadText != null) {
            reloadText.setOnClickListener(this);
        }
        if (assessmentText != null) {
            assessmentText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.text_new_game:
                // Closing this screen returns to the activity below it in the back stack.
                finish();
                break;

            case R.id.text_reload:
                // Проверить текущий режим категории
                if (isCategoryFinished) {
                    // Сообщить об окончании категории
                    // Предложить начать сначала
                    // Кнопки
                    int title = R.string.title_reset_category;
                    // When the category is finished, a confirm dialog is shown and this activity
                    // stays open; what happens on confirm is left to ResetCategoryListener.
                    int text = R.string.msg_reset_category;
                    int okText = R.string.action_start_over;
                    int cancelText = R.string.action_close;
                    ResetCategoryListener listener = new ResetCategoryListener(
                            this,
                            0);
                    DialogUtils.showConfirmDialog(this, title, text, okText, cancelText, listener,
                            null, null);

                } else {
                    // Создание интента
                    final Intent intent = IntentFactory
                                .createGameIntent(this, mode,
                                category, 0,
                                        resultCount);

                    // Перезапуск игры
                    try {
                        // The game restarts with the same mode, category and answer count; if no
                        // activity handles the intent, the error is logged and this screen still
                        // closes.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CrashReporter.logException("", e);
                    }

                    finish();
                }
                break;

            // Opens the rate dialog, with AssessmentListener handling the answer; this screen
            // stays open.
            case R.id.text_assessment:
                // Предложить оценить приложение
                DialogUtils.showRateDialog(this, new AssessmentListener(
                        this));
                break;
        }
    }

}

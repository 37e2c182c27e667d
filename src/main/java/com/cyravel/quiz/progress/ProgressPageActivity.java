/*
 * Shows the saved statistics for one section in one quiz mode and lets the user reset that
 * progress. onCreate reads the section id and mode from the Intent and loads data from ProgressDao
 * and ProgressDatabase in loadProgress. computeStats turns that data into the display fields, and
 * updateViews writes those fields into the views, so the three must run in that order. The zero
 * button starts ZeroProgressTask, which resets the record off the main thread and then repeats the
 * load, compute and display steps. The public fields are shared state between the activity and the
 * task, and the loading flag stops a second reset from starting while one is running.
 */
package com.cyravel.quiz.progress;

import android.content.Intent;
import android.content.res.Resources;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.log.crash.CrashReporter;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.model.ProgressCounts;
import app.quiz.core.model.ProgressData;
import app.quiz.core.rank.ProgressRank;
import app.quiz.core.util.ResourceHelper;
import app.quiz.core.util.StringUtils;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;

/**
 * Диалог просмотра статистики по разделу
 */
public final class ProgressPageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Тег для лога класса
     */
    public static final String TAG = ProgressPageActivity.class.getName();

    /**
     * Параметры, полученные из Intent
     */
    public int mode;
    /**
     * Defaults to 0 when the Intent lacks the extra or is null.
     */
    public int recordId;

    /**
     * Статистика
     */
    public ProgressData progressData;
    /**
     * Filled only by computeStats; if no data was loaded they keep their defaults of 0 and null.
     */
    public int progress;
    public String percentText;
    public String title;
    public int answerCount;
    public int remainCount;
    public String totalTime;
    public String rank;

    /**
     * Hidden or shown only through setLoadingVisibility while a reset is running.
     */
    public ProgressBar loadProgressBar;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView percentView;
    public TextView answerView;
    public TextView remainView;
    public TextView rankView;
    public TextView resultView;
    public TextView totalTimeView;
    public Button closeButton;
    public Button zeroButton;

    /**
     * Set true in the task's constructor and cleared in onPostExecute only if the activity still
     * exists.
     */
    public boolean loading;
    public ZeroProgressTask zeroTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById below, but loadProgress and computeStats do
        // not touch views, so they can run before the lookups.
        setContentView(R.layout.dialog_progress);

        // Получаем параметры
        Intent intent = getIntent();
        if (intent != null) {
            recordId = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_ID", 0);
            mode = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", 0);
        }

        // Загрузка статистики
        loadProgress();

        // Подготовка данных к отображению
        computeStats();

        // UI элементы
        loadProgressBar = (ProgressBar) findViewById(R.id.progress_load);
        titleView = (TextView) findViewById(R.id.text_title);
        percentView = (TextView) findViewById(R.id.text_progress_percent);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        answerView = (TextView) findViewById(R.id.text_answer);
        remainView = (TextView) findViewById(R.id.text_remain);
        rankView = (TextView) findViewById(R.id.text_rank);
        resultView = (TextView) findViewById(R.id.text_result);
        totalTimeView = (TextView) findViewById(R.id.text_total_time);
        closeButton = (Button) findViewById(R.id.button_close);
        zeroButton = (Button) findViewById(R.id.button_zero);

        // Обновление экрана
        updateViews();

        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (zeroButton != null) {
            zeroButton.setOnClickListener(this);
        }
    }

    /**
     * Отображается текст или прочерк
     *
     * @param view   - элемент View
     * @param status - информация
     */
    public final void setTextOrDash(TextView view, String status) {
        // A view that is missing from the layout is skipped instead of causing a crash.
        if (view != null) {
            if (StringUtils.isNotEmpty(status)) {
                view.setText(status);
            } else {
                // Null or empty values show a dash, for example a title that was never loaded.
                view.setText("-");
            }
        }
    }

    /**
     * Обновление статистики на экране
     */
    public final void updateViews() {
        // Ресурс слова "вопрос"
        String questWord;
        try {
            questWord = getResources().getString(R.string.record_sign_quest);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
            // Fallback word used if the string resource cannot be found, so the counts still have
            // a unit.
            questWord = "воп.";
        }

        // Заполнение данных
        setTextOrDash(titleView, title);
        setTextOrDash(percentView, percentText);
        // The count and word are always joined, so these rows never fall back to a dash; with no
        // data they show "0" and the word.
        setTextOrDash(answerView, answerCount + " " + questWord);
        setTextOrDash(remainView, remainCount + " " + questWord);
        setTextOrDash(rankView, rank);
        // Shows the same answered count as answerView, as a bare number.
        setTextOrDash(resultView, String.valueOf(answerCount));
        setTextOrDash(totalTimeView, totalTime);

        // Прогресс
        if (progressBar != null) {
            Drawable progressDrawable = null;
            try {
                // The drawable is chosen from the percentage. If the lookup fails, the bar keeps
                // its current drawable but still gets the new progress.
                progressDrawable = getResources().getDrawable(ProgressRank.getDrawableRes(progress));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                CrashReporter.logException("", e);
            }
            if (progressDrawable != null) {
                progressBar.setProgressDrawable(progressDrawable);
            }
            progressBar.setProgress(progress);
        }

        // Если ни одного вопроса еще не было то нечего зерить
        if (answerCount <= 0 && zeroButton != null) {
            zeroButton.setVisibility(View.GONE);
        }
    }

    /**
     * Загрузка статистики
     */
    public final void loadProgress() {
        // Загрузка информации по разделу
        ProgressDao progressDao = null;
        try {
            progressDao = new ProgressDao(this);
            // If this throws, progressData keeps its earlier value, which is null on the first
            // load.
            progressData = progressDao.getProgress(recordId);
        } catch (NullPointerException | IllegalStateException | CursorIndexOutOfBoundsException | SQLiteException e) {
            e.printStackTrace();
            CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
        } finally {
            // Closed in finally so the DAO is released whether or not the query failed.
            if (progressDao != null) {
                try {
                    progressDao.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
                }
            }
        }

        // Загрузка результата
        ProgressDatabase progressDatabase = null;
        try {
            progressDatabase = new ProgressDatabase(this);
            QuizRecord quizRecord = progressDatabase.getRecord(mode, recordId);
            // The record is attached to progressData so that computeStats can read its time from
            // progressData.record.
            progressData.setRecord(quizRecord);
        } catch (NullPointerException | IllegalStateException | CursorIndexOutOfBoundsException | SQLiteException e) {
            e.printStackTrace();
            CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
        } finally {
            if (progressDatabase != null) {
                try {
                    progressDatabase.close();
                } catch (SQLiteException e) {
                    e.printStackTrace();
                    CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
                }
            }
        }
    }

    /**
     * Подготовка данных к отображению
     */
    public final void computeStats() {
        if (progressData == null) {
            // Leaves every display field at its previous value, so a failed reload keeps showing
            // the old statistics.
            return;
        }

        // Данные
        title = progressData.title;
        ProgressCounts counts = progressData.getCounts();
        progress = counts.getPercent(mode);
        percentText = progress + "%";
        answerCount = counts.getAnswerCount(mode);
        int leftAnswersCount = 0;
        // Only modes 0, 2 and 4 have a remaining count; any other mode leaves it at 0. For
        // example, in mode 0 with total 50 and choiceCount 30, 20 remain.
        switch (mode) {
            case 0:
                leftAnswersCount = counts.total - counts.choiceCount;
                break;
            case 2:
                leftAnswersCount = counts.total - counts.assembleCount;
                break;
            case 4:
                leftAnswersCount = counts.total - counts.matchCount;
                break;
        }
        // Negative results are clamped: total 50 with count 52 gives -2, which becomes 0.
        remainCount = leftAnswersCount > 0 ? leftAnswersCount : 0;
        // The rank text comes from the name resource that ProgressRank picks for the percentage.
        rank = getResources().getString(new ProgressRank(progress).nameRes);
        QuizRecord quizRecord = progressData.record;
        if (quizRecord != null) {
            int resultTime = quizRecord.time;
            // A zero or negative time is treated as no result and becomes null, which shows a
            // dash.
            if (resultTime > 0) {
                totalTime = ResourceHelper.formatTime(this, resultTime);
            } else {
                totalTime = null;
            }
        } else {
            totalTime = null;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // Removes the window transition animation when the screen closes.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.button_close:
                    finish();
                    break;
                case R.id.button_zero:
                    // Taps are ignored while a reset is in progress.
                    if (!loading) {
                        if (zeroTask != null) {
                            // Passing false does not interrupt a task that is already running in
                            // the background.
                            zeroTask.cancel(false);
                        }
                        zeroTask = new ZeroProgressTask();
                        zeroTask.execute();
                    }
                    break;
            }
        }
    }

    /**
     * Асинхронный обнулятор статистики
     */
    public class ZeroProgressTask extends AsyncTask<Void, Void, Boolean> {

        public ZeroProgressTask() {
            // Runs on the main thread inside onClick before execute, so loading is already true
            // for any tap that follows.
            loading = true;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Skips the loading indicator if the activity is already destroyed.
            if (!isDestroyed()) {
                setLoadingVisibility(ProgressPageActivity.this, true);
            }
        }

        @Override
        public Boolean doInBackground(Void... params) {
            boolean results = false;
            ProgressDatabase progressDatabase = null;
            ProgressDao progressDao = null;
            try {
                // The application context is used because this work runs off the main thread.
                progressDatabase = new ProgressDatabase(getApplicationContext());
                // The task's result comes only from resetRecord. If a later step throws after a
                // successful reset, the task still reports success.
                results = progressDatabase.resetRecord(mode, recordId);
                progressDao = new ProgressDao(getApplicationContext());
                // Passes the section's question ids, read with flag false, to updateRecords with
                // the value 4.
                progressDatabase.updateRecords(progressDao.getQuestIds(recordId, false), 4);
            } catch (NullPointerException | IllegalStateException | CursorIndexOutOfBoundsException | SQLiteException e) {
                e.printStackTrace();
                CrashReporter.reportError(ProgressPageActivity.this, TAG, R.string.firebase_database, e);
            } finally {
                // Both handles are closed separately, so a failure while closing one does not stop
                // the other from closing.
                if (progressDatabase != null) {
                    try {
                        progressDatabase.close();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        CrashReporter.reportError(ProgressPageActivity.this, TAG, R.string.firebase_database, e);
                    }
                }
                if (progressDao != null) {
                    try {
                        progressDao.close();
                    } catch (SQLiteException e) {
                        e.printStackTrace();
                        CrashReporter.reportError(ProgressPageActivity.this, TAG, R.string.firebase_database, e);
                    }
                }
            }

            return results;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // The Boolean always holds a value because doInBackground returns a primitive. The
            // toast is shown even if the activity was destroyed.
            if (result) {
                ToastUtils.showToast(ProgressPageActivity.this, R.string.msg_progress_zero);
            } else {
                ToastUtils.showErrorToast(ProgressPageActivity.this, R.string.error_record_zero);
            }
            // Если активность удалена, то UI-действий делать не надо
            if (!isDestroyed()) {
                setLoadingVisibility(ProgressPageActivity.this, false);
                loading = false;

                // Пересчет и вывод статистики
                loadProgress();
                computeStats();
                updateViews();
            }
        }
    }

    /**
     * Видимость диалога "Загрузоки ...".
     *
     * @param activity   - экран статистики
     * @param visibility - статус видимости диалога
     */
    public static void setLoadingVisibility(ProgressPageActivity activity, boolean visibility) {
        // The field is null until onCreate has looked up the views; in that case nothing happens.
        ProgressBar loadProgressBar = activity.loadProgressBar;
        if (loadProgressBar != null) {
            if (visibility) {
                loadProgressBar.setVisibility(View.VISIBLE);
            } else {
                loadProgressBar.setVisibility(View.GONE);
            }
        }
    }
}

/*
 * Shows the questions whose ids arrived in the EXTRA_ERRORS extra: onCreate reads the ids, sets up
 * a vertical list and starts LoadErrorsTask. The task loads the items through ProgressDao on a
 * background thread into errorItems, and onPostExecute then builds an ErrorAdapter from them on
 * the UI thread. The task holds the activity only through a SoftReference and is cancelled in
 * onDestroy, so no adapter is set after that.
 */
package com.cyravel.quiz.game.activity.end.error;

import android.content.Intent;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.game.end.error.ErrorAdapter;
import app.quiz.core.game.end.error.ErrorItem;
import app.quiz.core.game.end.error.ErrorsLoadFailedRunnable;

import com.cyravel.biologyquiz.R;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Окно отображения списка вопросов с ошибками.
 */
public class ShowErrorActivity extends BaseActivity {

    public static final String TAG = ShowErrorActivity.class.getName();

    public RecyclerView recyclerView;

    /**
     * Ids of the questions answered wrong, taken from the intent; null when the intent or the
     * extra is missing.
     */
    public int[] errorIds;
    /**
     * Written by the background task and read in onPostExecute; stays null if loading failed, and
     * then no adapter is set.
     */
    public List<ErrorItem> errorItems;

    public LoadErrorsTask loadTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Заголовок
        setContentLayout(R.layout.activity_show_errors, R.string.title_errors);

        // Данные интента
        Intent intent = getIntent();
        if (intent != null) {
            errorIds = intent.getIntArrayExtra("com.cyravel.quiz.extras.EXTRA_ERRORS");
        }

        // Настройка списка
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (recyclerView != null) {
            // setHasFixedSize lets RecyclerView skip measuring itself again when the adapter
            // contents change.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        // Отменить текущую таск, если был старт
        if (loadTask != null) {
            // cancel(false) does not interrupt a doInBackground that is already running; it only
            // stops onPostExecute from being called.
            loadTask.cancel(false);
            loadTask = null;
        }

        // Старт таски загрузки списка ошибок
        loadTask = new LoadErrorsTask(this);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Отменить текущую таск, если был старт
        if (loadTask != null) {
            // After cancel, onPostExecute is not called, so a destroyed activity never gets an
            // adapter, though the query in doInBackground may still finish.
            loadTask.cancel(false);
            loadTask = null;
        }
    }

    public static class LoadErrorsTask extends AsyncTask<Void, Void, Void> {

        public SoftReference<ShowErrorActivity> activityRef;

        public LoadErrorsTask(ShowErrorActivity activity) {
            // A SoftReference lets the activity be reclaimed while the task runs; get() then
            // returns null and both steps do nothing.
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public Void doInBackground(Void... params) {
            final ShowErrorActivity activity = activityRef.get();
            if (activity != null) {
                ProgressDao dao = null;
                try {
                    dao = new ProgressDao(activity);
                    // This runs off the UI thread, and the result is handed over through the
                    // activity field because the task's own result type is Void.
                    activity.errorItems = dao.loadErrors(CrashReporter.toList(activity.errorIds));
                } catch (NullPointerException | IllegalStateException | SQLiteException | CursorIndexOutOfBoundsException e) {
                    CrashReporter.reportError(activity, TAG, R.string.firebase_database, e);
                    // The failure handling is posted with runOnUiThread because this method runs
                    // on a background thread.
                    activity.runOnUiThread(new ErrorsLoadFailedRunnable(activity));
                } finally {
                    if (dao != null) {
                        try {
                            dao.close();
                        } catch (NullPointerException | SQLiteException e) {
                            CrashReporter.reportError(activity, TAG, R.string.firebase_database, e);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            final ShowErrorActivity activity = activityRef.get();
            if (activity != null) {
                if (activity.errorItems != null) {
                    ErrorAdapter adapter = new ErrorAdapter(activity, activity.errorItems);
                    activity.recyclerView.setAdapter(adapter);
                }
            }
        }
    }
}

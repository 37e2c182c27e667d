/*
 * Loads every category's progress off the main thread and shows it as percents for one mode; a
 * load can also renew the screen header through ProgressListener. setPosition cancels any running
 * LoadTask and starts a new one. LoadTask reads the category list through ProgressDao and each
 * category's pages through ProgressDatabase, then, on the main thread, fills the ProgressAdapter
 * and computes the overall percent across all categories. The host activity becomes the listener
 * only if it implements ProgressListener, and it stops being the listener on detach.
 */
package app.quiz.core.progress;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.model.ProgressCounts;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;

import java.util.List;

/**
 * A progress page: every category with its percent in one game mode.
 */
public class ProgressFragment extends Fragment {

    /**
     * The screen that shows the header the pages feed.
     */
    public interface ProgressListener {

        /**
         * True while the header still waits for its first data.
         */
        boolean isLoading();

        void updateProgress(ProgressData progressData);
    }

    public static final String TAG = ProgressFragment.class.getName();

    public static final String ARGUMENT_MODE = "ARGUMENT_MODE";

    /**
     * setPosition values: the first load, with the loading indicator and a header still to
     * fill; a reload of a page whose records may have changed, which also renews the header.
     */
    public static final int POSITION_LOAD = 0;
    public static final int POSITION_REFRESH = 1;

    public int mode;
    public ProgressListener listener;
    public ProgressAdapter adapter;
    public ProgressBar loadProgressBar;
    public LoadTask loadTask;

    public static ProgressFragment newInstance(int mode) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_MODE, mode);
        ProgressFragment fragment = new ProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without ProgressListener leaves listener null, and loads then skip the header.
        if (context instanceof ProgressListener) {
            listener = (ProgressListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no header update reaches the activity after detach.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = requireArguments().getInt(ARGUMENT_MODE);

        View view = inflater.inflate(R.layout.fragment_progress, container, false);
        loadProgressBar = view.findViewById(R.id.progress_load);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new ProgressAdapter(mode);
        recyclerView.setAdapter(adapter);

        // The first load starts once the view exists, so onPreExecute finds loadProgressBar and
        // onPostExecute finds adapter.
        setPosition(POSITION_LOAD);
        return view;
    }

    /**
     * Loads the categories again (see POSITION_LOAD and POSITION_REFRESH).
     */
    public void setPosition(int position) {
        if (loadTask != null) {
            // cancel(false) does not interrupt a running doInBackground, but a cancelled AsyncTask
            // never gets onPostExecute, so only the newest load updates the page.
            loadTask.cancel(false);
        }
        loadTask = new LoadTask(this, position);
        loadTask.execute();
    }

    /**
     * The share of every category's questions answered in the modes with progress.
     */
    public static int getOverallPercent(List<app.quiz.core.model.ProgressData> items) {
        int answered = 0;
        int total = 0;
        for (app.quiz.core.model.ProgressData item : items) {
            ProgressCounts counts = item.getCounts();
            for (int mode : ProgressPagerAdapter.MODES) {
                // Each mode adds the category total to total and at most that total to answered:
                // with a total of 10, counts of 12 and 5 add 10 and 5 against 20.
                answered += Math.min(counts.getAnswerCount(mode), counts.total);
                total += counts.total;
            }
        }
        // No categories, or only empty ones, give 0 instead of a division by zero.
        return total > 0 ? answered * 100 / total : 0;
    }

    public static class LoadTask extends AsyncTask<Void, Void, List<app.quiz.core.model.ProgressData>> {

        public final ProgressFragment fragment;
        public final Context context;
        public final int position;

        public LoadTask(ProgressFragment fragment, int position) {
            this.fragment = fragment;
            // The application context outlives the fragment, so the database work and the error
            // report do not depend on the fragment staying attached.
            this.context = fragment.requireContext().getApplicationContext();
            this.position = position;
        }

        @Override
        public void onPreExecute() {
            // Only the first load shows the indicator; a refresh keeps the current rows on screen
            // while it runs.
            if (position == POSITION_LOAD && fragment.loadProgressBar != null) {
                fragment.loadProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public List<app.quiz.core.model.ProgressData> doInBackground(Void... args) {
            ProgressDao progressDao = null;
            ProgressDatabase progressDatabase = null;
            try {
                progressDao = new ProgressDao(context);
                List<app.quiz.core.model.ProgressData> items = progressDao.getProgressList();
                // Opened after the list is read, so a failed list read leaves it null and the
                // finally block closes only the DAO.
                progressDatabase = new ProgressDatabase(context);
                for (app.quiz.core.model.ProgressData item : items) {
                    item.pages = progressDatabase.loadPages(item.categoryId, item.modeId);
                }
                return items;
            } catch (IllegalStateException | SQLiteException e) {
                CrashReporter.reportError(context, TAG, R.string.firebase_database, e);
                // null tells onPostExecute to show the error toast instead of replacing the rows.
                return null;
            } finally {
                if (progressDao != null) {
                    progressDao.close();
                }
                if (progressDatabase != null) {
                    progressDatabase.close();
                }
            }
        }

        @Override
        public void onPostExecute(List<app.quiz.core.model.ProgressData> items) {
            // A load that finishes after the fragment has left its activity is dropped.
            if (!fragment.isAdded()) {
                return;
            }
            if (fragment.loadProgressBar != null) {
                fragment.loadProgressBar.setVisibility(View.GONE);
            }
            if (items == null) {
                ToastUtils.showErrorToast(context, R.string.error_database);
                return;
            }
            fragment.adapter.setItems(items);

            ProgressListener listener = fragment.listener;
            // A first load feeds the header only while listener.isLoading() is true, and a refresh
            // always renews it, each time from the overall percent of the items just loaded.
            if (listener != null && (listener.isLoading() || position == POSITION_REFRESH)) {
                listener.updateProgress(new ProgressData(getOverallPercent(items)));
            }
        }
    }
}

/*
 * Shows one mode's category list with each category's best result, and opens a round or the
 * sections screen on a tap. The mode comes from the arguments set by newInstance. updateMode reads
 * the categories through ProgressDao and each category's record for this mode through
 * ProgressDatabase, then hands matching text rows to a RowAdapter. Row positions index straight
 * into categories because both lists are built in the same order.
 */
package app.quiz.core.pager;

import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.IntentFactory;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.model.ProgressData;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.section.SectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of CategoryActivity: the categories with their best result in this page's mode. A tap
 * starts a round in that mode; on the sections page (mode 4) it opens the category's sections.
 */
public class PageFragment extends Fragment implements RowAdapter.Listener {

    public static final String TAG = PageFragment.class.getName();
    public static final String ARGUMENT_MODE = "ARGUMENT_MODE";

    /**
     * Read from the arguments in onCreateView; the value 4 selects the sections behaviour in
     * onRowClick.
     */
    public int mode;
    public List<ProgressData> categories = new ArrayList<>();
    public RowAdapter adapter;

    public static PageFragment newInstance(int mode) {
        PageFragment fragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_MODE, mode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mode = requireArguments().getInt(ARGUMENT_MODE);

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // Each row carries two texts: the category title for text_title and the best-result label
        // for text_record.
        adapter = new RowAdapter(R.layout.item_category, new int[]{R.id.text_title, R.id.text_record}, this);
        recyclerView.setAdapter(adapter);

        // The first load runs here, on the main thread, once adapter exists; any earlier call to
        // updateMode returns at once.
        updateMode(0);
        return recyclerView;
    }

    /**
     * Reloads the categories and their best results in this page's mode. CategoryActivity passes
     * 1 when the user comes back; the page is reloaded whatever the value.
     */
    public void updateMode(int state) {
        if (adapter == null) {
            return;
        }
        // Rows are collected locally and passed to the adapter even after a database error, so the
        // list shows whatever rows were built before the failure.
        List<String[]> rows = new ArrayList<>();
        ProgressDao progressDao = null;
        ProgressDatabase progressDatabase = null;
        try {
            progressDao = new ProgressDao(getContext());
            progressDatabase = new ProgressDatabase(getContext());
            // categories is replaced before the loop so that its order matches the rows built
            // below.
            categories = progressDao.getProgressList();
            for (ProgressData data : categories) {
                data.setRecord(progressDatabase.getRecord(mode, data.categoryId));
                rows.add(new String[]{data.title, getString(R.string.label_best, getBest(data))});
            }
        } catch (SQLiteException | IllegalStateException e) {
            // Both kinds of failure are reported and shown as a toast; the finally block still
            // closes whichever of the two stores was opened.
            CrashReporter.reportError(getContext(), TAG, R.string.firebase_database, e);
            ToastUtils.showErrorToast(getContext(), R.string.error_database);
        } finally {
            if (progressDao != null) {
                progressDao.close();
            }
            if (progressDatabase != null) {
                progressDatabase.close();
            }
        }
        adapter.setRows(rows);
    }

    public static int getBest(ProgressData data) {
        // A category with no record for this mode counts as a best of 0.
        return data.record != null ? data.record.value : 0;
    }

    @Override
    public void onRowClick(int position) {
        ProgressData data = categories.get(position);
        Intent intent;
        // On the sections page the category id and title go to SectionActivity as theme extras
        // instead of starting a game.
        if (mode == 4) {
            intent = new Intent(getActivity(), SectionActivity.class);
            intent.putExtra("com.cyravel.quiz.extras.EXTRA_THEME_ID", data.categoryId);
            intent.putExtra("com.cyravel.quiz.extras.EXTRA_THEME_TITLE", data.title);
        } else {
            intent = IntentFactory.createGameIntent(getActivity(), mode, data.categoryId, 0, getBest(data));
        }
        startActivity(intent);
    }
}

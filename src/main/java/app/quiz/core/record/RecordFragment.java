/*
 * Shows one mode's saved records as rows of category title, value and time. refresh loads the
 * records from the user database and the category titles from the progress data, builds one string
 * row per record and hands the rows to the adapter, closing both sources whatever happens. records
 * keeps the loaded list, so a tap at a row position opens that same record.
 */
package app.quiz.core.record;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.log.crash.CrashReporter;
import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.model.ProgressData;
import app.quiz.core.pager.RowAdapter;
import app.quiz.core.util.ResourceHelper;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.record.RecordPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of RecordActivity: the records saved for this page's mode, best first, each with its
 * category, result and time. A tap opens the record's page.
 */
public class RecordFragment extends Fragment implements RowAdapter.Listener {

    public static final String TAG = RecordFragment.class.getName();
    public static final String ARGUMENT_MODE = "ARGUMENT_MODE";

    /**
     * Read from the arguments in onCreateView, so it stays 0 until the view exists.
     */
    public int mode;
    /**
     * The rows and this list share one order, and onRowClick indexes this list by row position.
     */
    public List<QuizRecord> records = new ArrayList<>();
    public RowAdapter adapter;

    public static RecordFragment newInstance(int mode) {
        RecordFragment fragment = new RecordFragment();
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
        adapter = new RowAdapter(R.layout.item_record,
                new int[]{R.id.text_category, R.id.text_result, R.id.text_time}, this);
        recyclerView.setAdapter(adapter);

        // The adapter is set just above, so this first load runs; the state value has no effect.
        refresh(0);
        return recyclerView;
    }

    /**
     * Reloads the records. RecordActivity passes 1 when the user comes back; the page is reloaded
     * whatever the value.
     */
    public void refresh(int state) {
        // Before onCreateView there is no adapter, so a call from the activity at that point does
        // nothing.
        if (adapter == null) {
            return;
        }
        List<String[]> rows = new ArrayList<>();
        UserDatabase userDatabase = null;
        ProgressDao progressDao = null;
        try {
            userDatabase = new UserDatabase(getContext());
            records = userDatabase.getRecords(mode);
            progressDao = new ProgressDao(getContext());
            SparseArray<String> titles = new SparseArray<>();
            for (ProgressData data : progressDao.getProgressList()) {
                // Maps category id to title for the lookup below; a record whose category has no
                // entry gets null from SparseArray.get.
                titles.put(data.categoryId, data.title);
            }
            for (QuizRecord record : records) {
                // The time is kept in milliseconds; 0 means none was measured.
                String time = record.time > 0 ? ResourceHelper.formatTime(getContext(), record.time) : "-";
                rows.add(new String[]{titles.get(record.category), String.valueOf(record.value), time});
            }
        } catch (SQLiteException | IllegalStateException e) {
            // On a database error, the rows built so far are still handed to the adapter below,
            // and the user sees an error toast.
            CrashReporter.reportError(getContext(), TAG, R.string.firebase_database, e);
            ToastUtils.showErrorToast(getContext(), R.string.error_database);
        } finally {
            // Both sources are closed in finally, so a failure in one never leaves the other open;
            // a source is still null if its constructor was not reached.
            if (userDatabase != null) {
                userDatabase.close();
            }
            if (progressDao != null) {
                progressDao.close();
            }
        }
        adapter.setRows(rows);
    }

    /**
     * The record's ordinal is its place on the page, counted from 1.
     */
    @Override
    public void onRowClick(int position) {
        startActivity(RecordPageActivity.createIntent(getActivity(), records.get(position).id, position + 1));
    }
}

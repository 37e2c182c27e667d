/*
 * Lists the section titles of one category and, on a tap, starts a mode 4 round of that section.
 * refresh reads the titles from the content database and the category's mode 4 record from the
 * progress database, keeps the record's value in best for the next tap, and closes both databases
 * in finally.
 */
package app.quiz.core.section;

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
import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.pager.RowAdapter;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of one category (argument ARGUMENT_THEME); a tap starts a mode 4 round of that
 * section with the category's best mode 4 result.
 */
public class SectionFragment extends Fragment implements RowAdapter.Listener {

    public static final String TAG = SectionFragment.class.getName();

    public int themeId;
    /**
     * 0 when no mode 4 record exists; after a failed load it keeps its previous value.
     */
    public int best;
    public RowAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        themeId = requireArguments().getInt("ARGUMENT_THEME");

        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new RowAdapter(R.layout.item_section, new int[]{R.id.text_title}, this);
        recyclerView.setAdapter(adapter);

        refresh();
        return recyclerView;
    }

    /**
     * Reloads the sections and the category's best mode 4 result.
     */
    public void refresh() {
        // Returns early when called before the view exists.
        if (adapter == null) {
            return;
        }
        List<String[]> rows = new ArrayList<>();
        ContentDatabase contentDatabase = null;
        ProgressDatabase progressDatabase = null;
        try {
            contentDatabase = new ContentDatabase(getContext());
            // The order that getSections returns sets both the row order and the section numbers.
            for (String title : contentDatabase.getSections(themeId)) {
                rows.add(new String[]{title});
            }
            progressDatabase = new ProgressDatabase(getContext());
            QuizRecord record = progressDatabase.getRecord(4, themeId);
            // A missing record counts as 0, so a category that was never played still opens a
            // round.
            best = record != null ? record.value : 0;
        } catch (SQLiteException | IllegalStateException e) {
            // A failure in either database keeps whatever rows were built and shows an error
            // toast; if the content query fails before any title is added, the list is shown
            // empty.
            CrashReporter.reportError(getContext(), TAG, R.string.firebase_database, e);
            ToastUtils.showErrorToast(getContext(), R.string.error_database);
        } finally {
            // Runs on both the success and the failure path; a database stays null if its
            // constructor was not reached.
            if (contentDatabase != null) {
                contentDatabase.close();
            }
            if (progressDatabase != null) {
                progressDatabase.close();
            }
        }
        adapter.setRows(rows);
    }

    /**
     * Row i is section i + 1.
     */
    @Override
    public void onRowClick(int position) {
        // Position 0 starts section 1, and best comes from the last refresh.
        startActivity(IntentFactory.createGameIntent(getActivity(), 4, themeId, position + 1, best));
    }
}

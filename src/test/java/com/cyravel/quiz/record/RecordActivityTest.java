/*
 * Robolectric test that writes game records straight into UserDatabase for two categories in two
 * modes, opens RecordActivity and checks each mode's page for order and formatting. Tapping a row
 * yields the intent that opens RecordPageActivity, and the test then builds that page from the
 * intent. It is one long test whose steps depend on each other, because they all share the same
 * database. Later checks rely on earlier writes, on the pause and resume refresh, and on a reset
 * made after an intent was taken.
 */
package com.cyravel.quiz.record;

import static com.cyravel.quiz.Rows.tap;
import static com.cyravel.quiz.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.model.ProgressData;
import app.quiz.core.record.RecordFragment;

import com.cyravel.biologyquiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Test
    public void recordsListedByModeBestFirstAndOpenTheirPage() {
        Context context = RuntimeEnvironment.getApplication();
        ProgressDao progressDao = new ProgressDao(context);
        // The categories come from the bundled progress data, so at least two must exist or get(1)
        // throws.
        List<ProgressData> categories = progressDao.getProgressList();
        progressDao.close();
        ProgressData first = categories.get(0);
        ProgressData second = categories.get(1);
        // As GameActivity saves them at a round's end.
        UserDatabase userDatabase = new UserDatabase(context);
        // Mode 0 gets two records and mode 2 gets one. The last argument is a time in
        // milliseconds, and 0 is later shown as "-".
        userDatabase.saveRecord(0, first.categoryId, 3, 20000L);
        userDatabase.saveRecord(0, second.categoryId, 9, 65000L);
        userDatabase.saveRecord(2, first.categoryId, 4, 0L);
        userDatabase.close();

        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        RecordActivity activity = controller.get();
        // The fragment's root view is the list itself, so the cast holds. Page index 0 holds mode
        // 0's records.
        View page = activity.pagerAdapter.fragments.get(0).getView();
        assertEquals(2, ((RecyclerView) page).getAdapter().getItemCount());
        // The list is ordered by result, best first: result 9 (second) comes before result 3
        // (first), although it was saved later.
        assertEquals(second.title, text(page, 0, R.id.text_category));
        assertEquals("9", text(page, 0, R.id.text_result));
        assertEquals("1 мин 5 сек", text(page, 0, R.id.text_time));
        assertEquals(first.title, text(page, 1, R.id.text_category));
        assertEquals("20 сек", text(page, 1, R.id.text_time));

        // A tap opens the page of the record that was tapped.
        Intent intent = tap(activity, page, 1);
        assertEquals(RecordPageActivity.class.getName(), intent.getComponent().getClassName());
        RecordPageActivity recordPage = Robolectric.buildActivity(RecordPageActivity.class, intent).setup().get();
        // Row index 1 gives ordinal 2, so the ordinal is the row's one-based place in the list.
        assertEquals(2, recordPage.ordinal);
        assertEquals("Классика", shown(recordPage, R.id.text_title));
        assertEquals("3", shown(recordPage, R.id.text_result));
        assertEquals(first.title, shown(recordPage, R.id.text_category));
        assertEquals("20 сек", shown(recordPage, R.id.text_time));
        // This record was saved without a date, and the page shows a dash for it.
        assertEquals("-", shown(recordPage, R.id.text_date));
        recordPage.findViewById(R.id.button_close).performClick();
        assertTrue(recordPage.isFinishing());

        activity.pager.setCurrentItem(2);
        View trainingPage = activity.pagerAdapter.fragments.get(2).getView();
        assertEquals(1, ((RecyclerView) trainingPage).getAdapter().getItemCount());
        assertEquals("4", text(trainingPage, 0, R.id.text_result));
        assertEquals("-", text(trainingPage, 0, R.id.text_time));

        // Coming back from a round refreshes the page in view.
        userDatabase = new UserDatabase(context);
        // A mode 2 record with result 6 for the second category now outranks the 4 saved earlier.
        // After the resume it sits at row 0, which moves the 4 to row 1.
        userDatabase.saveRecord(2, second.categoryId, 6, 0L);
        userDatabase.close();
        controller.pause().resume();
        assertEquals("6", text(trainingPage, 0, R.id.text_result));

        RecordFragment fragment = (RecordFragment) activity.pagerAdapter.fragments.get(2);
        intent = tap(activity, trainingPage, 1);
        // The tapped row's intent carries that record's database id, read from the fragment's
        // list.
        assertEquals(fragment.records.get(1).id, intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_ID", -1));
        recordPage = Robolectric.buildActivity(RecordPageActivity.class, intent).setup().get();
        assertEquals("Тренировка", shown(recordPage, R.id.text_title));
        assertEquals("4", shown(recordPage, R.id.text_result));
        assertEquals("-", shown(recordPage, R.id.text_time));

        // A record reset after the list was shown leaves the page its dashes.
        userDatabase = new UserDatabase(context);
        userDatabase.resetProgress(2, first.categoryId);
        userDatabase.close();
        // The page is built again from the same intent after the reset. The record is looked up by
        // that id when the page is created, finds nothing, and every field shows a dash.
        recordPage = Robolectric.buildActivity(RecordPageActivity.class, intent).setup().get();
        assertEquals("-", shown(recordPage, R.id.text_title));
        assertEquals("-", shown(recordPage, R.id.text_result));
        assertEquals("-", shown(recordPage, R.id.text_category));
    }

    private static String shown(RecordPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}

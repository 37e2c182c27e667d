/*
 * A Robolectric test of the progress screens. A record saved straight to UserDatabase should show
 * on ProgressActivity's overall bar and on its mode-0 page, then on the ProgressPageActivity
 * opened from that row. A reset there should clear both screens. Expected values are worked out
 * from ContentDatabase counts rather than fixed, so the checks follow the question data. The
 * helpers read the first row of a pager page's list and the text of a view on the detail screen.
 */
package com.cyravel.quiz.progress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.data.user.UserDatabase;

import com.cyravel.biologyquiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {

    @Test
    public void storedRoundShowsOnItsModePageAndResetsFromTheCategoryScreen() {
        // Loaders run inline, and their results wait for the looper idles below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        ContentDatabase content = new ContentDatabase(context);
        int total = content.getQuestIds(1, false).size();
        int allQuestions = content.getQuestIds(0, false).size();
        content.close();
        // A scored round (mode 0) of category 1 as GameActivity stores it: 3/4 right in 65 s.
        int count = total * 3 / 4;
        UserDatabase user = new UserDatabase(context);
        // The 65000 ms is what the page later shows as 1 min 5 sec.
        user.saveRecord(0, 1, count, 65000L);
        user.close();

        ActivityController<ProgressActivity> controller =
                Robolectric.buildActivity(ProgressActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ProgressActivity activity = controller.get();

        // The overall figure divides by three times the question count from category 0. For
        // example, count 30 with 200 questions gives 3000 / 600 = 5.
        int overall = count * 100 / (3 * allQuestions);
        assertEquals("Прогресс - " + overall + "%", activity.progressText.getText().toString());
        assertEquals(overall, activity.progressBar.getProgress());
        assertEquals("Новичок", activity.rankText.getText().toString());
        // The row percent uses only this category. With count 30 of 40 that gives 75.
        int percent = count * 100 / total;
        assertEquals(percent + "%", rowPercent(activity, 0));
        assertEquals("0%", rowPercent(activity, 1));

        row(activity, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The row's intent carries the record's category 1 and mode 0.
        assertEquals(1, intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_ID", 0));
        assertEquals(0, intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", -1));

        ProgressPageActivity page = Robolectric.buildActivity(ProgressPageActivity.class, intent).setup().get();
        assertEquals("Ботаника", text(page, R.id.text_title));
        assertEquals(percent + "%", text(page, R.id.text_progress_percent));
        assertEquals(count + " воп.", text(page, R.id.text_answer));
        assertEquals((total - count) + " воп.", text(page, R.id.text_remain));
        assertEquals("Знаток", text(page, R.id.text_rank));
        assertEquals(String.valueOf(count), text(page, R.id.text_result));
        assertEquals("1 мин 5 сек", text(page, R.id.text_total_time));

        page.findViewById(R.id.button_zero).performClick();
        // After the reset click the page refreshes once the looper runs, and it hides the reset
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", text(page, R.id.text_progress_percent));
        assertEquals("0 воп.", text(page, R.id.text_answer));
        assertEquals(total + " воп.", text(page, R.id.text_remain));
        assertEquals("-", text(page, R.id.text_total_time));
        assertEquals(View.GONE, page.findViewById(R.id.button_zero).getVisibility());

        page.findViewById(R.id.button_close).performClick();
        assertEquals(true, page.isFinishing());
        // Pausing and resuming the list screen makes it reload, so it shows the reset done on the
        // other screen.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0%", rowPercent(activity, 0));
        assertEquals("Прогресс - 0%", activity.progressText.getText().toString());
    }

    private static View row(ProgressActivity activity, int page) {
        // Only the first child of a page's list is read; these checks expect it to be category 1's
        // row.
        RecyclerView list = activity.pagerAdapter.fragments.get(page).requireView().findViewById(R.id.recycler_view);
        return list.getChildAt(0);
    }

    private static String rowPercent(ProgressActivity activity, int page) {
        return ((TextView) row(activity, page).findViewById(R.id.text_percent)).getText().toString();
    }

    private static String text(ProgressPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}

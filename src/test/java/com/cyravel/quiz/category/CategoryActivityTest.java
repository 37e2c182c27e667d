/*
 * Robolectric tests of the category screen's pager. On one page, tapping a row starts
 * GameActivity, with the mode, the category and the best stored value sent as extras. On another
 * page, a row opens SectionActivity, and that screen's list then starts a section round. The first
 * test also writes a record straight into UserDatabase and takes the activity through stop and
 * restart, to check that the page reads the record again and passes it to the next round.
 */
package com.cyravel.quiz.category;

import static org.junit.Assert.assertEquals;
import static com.cyravel.quiz.Rows.tap;
import static com.cyravel.quiz.Rows.text;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.pager.PageFragment;
import app.quiz.core.model.ProgressData;
import app.quiz.core.section.SectionFragment;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.GameActivity;
import com.cyravel.quiz.section.SectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * Prefix shared by every extra key. Each read adds the key name to it.
     */
    private static final String EXTRA = "com.cyravel.quiz.extras.";

    @Test
    public void scoredPageStartsRoundWithBestAndRefreshesOnReturn() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        CategoryActivity activity = controller.get();
        // The test takes fragments.get(1) to be the page shown at pager item 1, so the rows read
        // below are the ones on screen.
        activity.viewPager.setCurrentItem(1);
        PageFragment page = (PageFragment) activity.adapter.fragments.get(1);
        ProgressData category = page.categories.get(2);
        // This ties row 2 to the third entry of the page's categories, so the id and title used
        // later describe the row that is tapped.
        assertEquals(category.title, text(page.getView(), 2, R.id.text_title));

        Intent game = tap(activity, page.getView(), 2);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // In this fresh test database there is no record yet, so EXTRA_VALUE must be 0 on the
        // first tap.
        assertEquals(1, game.getIntExtra(EXTRA + "EXTRA_MODE", -1));
        assertEquals(category.categoryId, game.getIntExtra(EXTRA + "EXTRA_CATEGORY", -1));
        assertEquals(0, game.getIntExtra(EXTRA + "EXTRA_VALUE", -1));

        // A round of that mode saved a record; coming back shows it and the next round gets it.
        UserDatabase userDatabase = new UserDatabase(context);
        // The mode 1 and category id match the row that was tapped, so the stored 7 is what the
        // row label and the next intent must carry.
        userDatabase.saveRecord(1, category.categoryId, 7, 42000L);
        userDatabase.close();
        // This runs the callbacks of returning from the game. The page gets no other signal that
        // the database changed, so it must reload the record during them.
        controller.pause().stop().restart().start().resume();
        assertEquals(context.getString(R.string.label_best, 7), text(page.getView(), 2, R.id.text_record));
        game = tap(activity, page.getView(), 2);
        assertEquals(7, game.getIntExtra(EXTRA + "EXTRA_VALUE", -1));
    }

    @Test
    public void sectionsPageOpensSectionsThenSectionRound() {
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Rows on page 3 open the section list instead of starting a round.
        activity.viewPager.setCurrentItem(3);
        PageFragment page = (PageFragment) activity.adapter.fragments.get(3);
        ProgressData category = page.categories.get(0);
        assertEquals(category.title, text(page.getView(), 0, R.id.text_title));

        Intent intent = tap(activity, page.getView(), 0);
        assertEquals(SectionActivity.class.getName(), intent.getComponent().getClassName());
        // The captured intent is passed on to a new SectionActivity, so the category it carries is
        // what sets that screen's title.
        SectionActivity sectionActivity = Robolectric.buildActivity(SectionActivity.class, intent).setup().get();
        assertEquals(category.title, sectionActivity.titleView.getText().toString());

        SectionFragment fragment = (SectionFragment) sectionActivity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        ContentDatabase contentDatabase = new ContentDatabase(RuntimeEnvironment.getApplication());
        // Sections are read straight from ContentDatabase so that the fragment's row count and
        // order can be checked against them.
        List<String> sections = contentDatabase.getSections(category.categoryId);
        contentDatabase.close();
        RecyclerView list = (RecyclerView) fragment.getView();
        assertEquals(sections.size(), list.getAdapter().getItemCount());
        assertEquals(sections.get(1), text(list, 1, R.id.text_title));

        // List position 1 arrives as EXTRA_SECTION 2, so section numbers sent to the game start at
        // 1 while list positions start at 0.
        Intent game = tap(sectionActivity, list, 1);
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(4, game.getIntExtra(EXTRA + "EXTRA_MODE", -1));
        assertEquals(category.categoryId, game.getIntExtra(EXTRA + "EXTRA_CATEGORY", -1));
        assertEquals(2, game.getIntExtra(EXTRA + "EXTRA_SECTION", -1));
    }
}

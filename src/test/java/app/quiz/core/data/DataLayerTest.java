/*
 * Checks the data layer against a Robolectric application context. It covers the UserDatabase id
 * stores and best-result records, ProgressDatabase resets and clearing, progress percentages, and
 * the bundled question content. Each test opens a UserDatabase in setUp and closes it afterwards,
 * and other databases are opened and closed inside the tests. The expected values are traced from
 * the saved inputs, so a changed keep-or-replace rule shows up as a failed number.
 */
package app.quiz.core.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.game.Quest;
import app.quiz.core.game.end.error.ErrorItem;
import app.quiz.core.model.ProgressCounts;
import app.quiz.core.model.ProgressData;
import app.quiz.core.record.ProgressRecord;
import app.quiz.core.record.ProgressRules;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Context context;
    private UserDatabase user;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        user = new UserDatabase(context);
    }

    @After
    public void tearDown() {
        user.close();
    }

    @Test
    public void storesKeepEachIdOnceInTheirOwnStore() {
        // The duplicate 5 and the repeated 7 are stored once, at their first place, so store 3
        // reads 5, 7, 9. The null list adds nothing, and store 4 stays separate.
        user.addIds(Arrays.asList(5, 7, 5), 3);
        user.addIds(Arrays.asList(9, 7), 3);
        user.addIds(Arrays.asList(7, 8), 4);
        user.addIds(null, 3);
        assertEquals(Arrays.asList(5, 7, 9), user.getIds(3, false));
        // Passing true gives the reverse order, newest first.
        assertEquals(Arrays.asList(9, 7, 5), user.getIds(3, true));

        // Id 1 was never stored, so removing it has no effect and raises no error.
        user.removeIds(Arrays.asList(7, 1), 3);
        assertEquals(Arrays.asList(5, 9), user.getIds(3, false));
        assertEquals(Arrays.asList(7, 8), user.getIds(4, false));
        // A store never written to reads as an empty list, not null.
        assertTrue(user.getIds(2, false).isEmpty());

        // countIds counts the given ids that are in store 4 only
        assertEquals(1, user.countIds(Arrays.asList(5, 8, 9, 10)));
    }

    @Test
    public void recordsKeepTheBestAndListBestFirst() {
        // The arguments are mode, category, right answers and time in ms.
        user.saveRecord(0, 1, 5, 30000L);
        user.saveRecord(0, 1, 3, 10000L);   // fewer right answers: kept out
        assertEquals(5, user.findRecord(0, 1).value);
        // Ties on right answers are broken by the shorter time.
        user.saveRecord(0, 1, 5, 20000L);   // same count, faster: replaces
        user.saveRecord(0, 1, 5, 0L);       // no time: does not replace a timed one
        assertEquals(20000, user.findRecord(0, 1).time);
        // More right answers win even though slower, so category 1 becomes 6 at 40000 ms.
        user.saveRecord(0, 1, 6, 40000L);
        user.saveRecord(0, 2, 6, 25000L);
        user.saveRecord(0, 3, 2, 5000L);
        user.saveRecord(2, 1, 9, 0L);

        List<Integer> categories = new ArrayList<>();
        for (QuizRecord record : user.getRecords(0)) {
            assertEquals(0, record.mode);
            categories.add(record.category);
        }
        // Categories 2 and 1 both have 6, and 2 is faster at 25000 ms, so it comes first. Category
        // 3, with 2, comes last, and the mode 2 record is not listed.
        assertEquals(Arrays.asList(2, 1, 3), categories);

        // 1 is the category and 8 its question total; forMode gives the best count per mode.
        ProgressRecord progress = user.getRecord(1, 8);
        assertEquals(6, progress.forMode(0));
        assertEquals(8, progress.forMode(2));   // 9 saved, at most total
        assertEquals(0, progress.forMode(4));
        // Category 4 has no records at all, so no progress object is made.
        assertNull(user.getRecord(4, 8));
    }

    @Test
    public void resetsAndClearingForgetProgress() {
        user.saveRecord(2, 1, 4, 0L);
        user.saveRecord(0, 1, 3, 100L);
        user.addIds(Arrays.asList(1, 2), 3);
        user.addIds(Arrays.asList(1, 2), 4);

        ProgressDatabase progress = new ProgressDatabase(context);
        // Any stored progress makes a reload possible.
        assertTrue(progress.isReloadAvailable());
        assertTrue(progress.resetRecord(2, 1));
        // Shows that both databases work on the same stored data.
        assertFalse(user.resetProgress(2, 1));  // the same reset: nothing left
        assertNull(progress.getRecord(2, 1));
        assertEquals(3, progress.getRecord(0, 1).value);
        // Afterwards store 4 keeps only id 1 of the ids 1 and 2 added to it.
        progress.updateRecords(Collections.singletonList(2), 4);
        assertEquals(Collections.singletonList(1), user.getIds(4, false));

        // Empties the ids and the records of every mode, so nothing remains to reload.
        progress.clearProgress();
        assertFalse(progress.isReloadAvailable());
        assertTrue(user.getIds(4, false).isEmpty());
        assertTrue(user.getRecords(0).isEmpty());
        progress.close();
    }

    @Test
    public void countsGivePercentAndCompletion() {
        ProgressDao dao = new ProgressDao(context);
        // Read first so the saved counts can use the real question total of category 1.
        ProgressData data = dao.getProgress(1);
        dao.close();
        user.saveRecord(0, 1, 6, 100L);
        user.saveRecord(2, 1, data.total, 0L);
        user.saveRecord(4, 1, 3, 100L);
        user.saveRecord(0, 2, 9, 100L);

        ProgressDatabase progress = new ProgressDatabase(context);
        data.pages = progress.loadPages(data.categoryId, data.modeId);
        progress.close();
        ProgressCounts counts = data.getCounts();
        assertEquals(6, counts.getAnswerCount(0));
        // The percent is an integer: with a total of 40, 6 right answers give 15.
        assertEquals(6 * 100 / data.total, counts.getPercent(0));
        assertEquals(100, counts.getPercent(2));
        // Mode 1 has no record, so it gives 0; the mode 4 record and category 2 do not leak into
        // other modes.
        assertEquals(0, counts.getPercent(1));
        assertTrue(ProgressRules.isCompleted(2, counts.getAnswerCount(2), counts.total));
        assertFalse(ProgressRules.isCompleted(0, counts.getAnswerCount(0), counts.total));
        // An empty category never counts as completed.
        assertFalse(ProgressRules.isCompleted(2, 0, 0));
        // A zero total gives 0 rather than dividing by zero.
        assertEquals(0, new ProgressCounts(0, 0, 0, 0).getPercent(0));
    }

    @Test
    public void contentDatabaseServesQuestionsAndSections() {
        ContentDatabase content = new ContentDatabase(context);
        // Category 0 returns the questions of all categories, and the flag reverses the order.
        List<Integer> all = content.getQuestIds(0, false);
        List<Integer> first = content.getQuestIds(1, false);
        List<Integer> reversed = content.getQuestIds(1, true);
        List<String> sections = content.getSections(1);
        assertTrue(all.size() > first.size() && all.containsAll(first));
        Collections.reverse(reversed);
        assertEquals(first, reversed);

        assertTrue(sections.size() >= 2);
        List<Integer> inSections = new ArrayList<>();
        // Sections are numbered from 1, and together they give the category's questions in the
        // same order.
        for (int section = 1; section <= sections.size(); section++) {
            List<Integer> ids = content.getSectionQuestIds(1, section, false);
            assertFalse(ids.isEmpty());
            inSections.addAll(ids);
        }
        assertEquals(first, inSections);
        // A section past the last one yields an empty list.
        assertTrue(content.getSectionQuestIds(1, sections.size() + 1, false).isEmpty());

        // Every bundled question must be well formed and must accept its own stored answer.
        for (int id : all) {
            Quest quest = content.getQuest(id);
            assertTrue("question " + id, quest.isValid());
            assertTrue(quest.isRight(quest.answer));
        }
        // Id 0 matches no question.
        assertNull(content.getQuest(0));
        content.close();

        ProgressDao dao = new ProgressDao(context);
        List<ProgressData> list = dao.getProgressList();
        assertEquals(1, list.get(0).categoryId);
        assertEquals(first.size(), list.get(0).total);
        assertNull(dao.getProgress(0));
        // The unknown id -1 is skipped and the given order is kept, so the first error belongs to
        // the third id.
        List<ErrorItem> errors = dao.loadErrors(Arrays.asList(all.get(2), -1, all.get(0)));
        assertEquals(2, errors.size());
        assertEquals(dao.getQuest(all.get(2)).text, errors.get(0).question);
        assertEquals(dao.getQuest(all.get(2)).answer, errors.get(0).answer);
        dao.close();
    }
}

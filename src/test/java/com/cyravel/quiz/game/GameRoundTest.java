/*
 * Plays whole rounds of GameActivity through its real screens, then checks the end screens, saved
 * records and stored question ids that each mode leaves. start builds a round from IntentFactory.
 * tap presses a button chosen by asking the current question whether that button's text is right,
 * then moves the paused main looper past the delay before the next question or end screen. setUp
 * makes AsyncTask loaders run inline, so only their posted results wait on the looper. The
 * UserDatabase it opens is used to seed and read what a round stored.
 */
package com.cyravel.quiz.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.base.IntentFactory;
import app.quiz.core.data.content.ContentDatabase;
import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.game.Quest;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.GameActivity;
import com.cyravel.quiz.game.activity.end.ErrorEndActivity;
import com.cyravel.quiz.game.activity.end.GameEndActivity;
import com.cyravel.quiz.game.activity.end.TrainEndActivity;
import com.cyravel.quiz.game.activity.end.error.ShowErrorActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rounds played through the real screens: category 2 holds 18 questions.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRoundTest {

    private Context context;
    /**
     * Opened before each test and closed after it. It seeds records and id lists and reads back
     * what a round saved.
     */
    private UserDatabase user;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        user = new UserDatabase(context);
        // Sets up PicassoProvider so that Picasso has a context when the screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Loaders run at once; their results wait on the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        user.close();
        // Puts AsyncTask back on its normal executor so the inline override does not carry over
        // into other tests.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void scoredRoundOpensGameEndWithScoreAndWrongIdsAndSavesRecord() {
        GameActivity game = start(0, 2);
        assertEquals(18, game.total);
        List<Integer> wrong = new ArrayList<>();
        Intent end = null;
        // The loop stops at the first end intent. In mode 0 that should come only with the 18th
        // answer.
        for (int i = 0; i < 18 && end == null; i++) {
            // Answers at i 0 and 2 are wrong, so 16 of 18 are right. That 16 is the value and the
            // saved record checked below.
            boolean right = i != 0 && i != 2;
            if (!right) {
                // The id is taken before the tap, because tap already moves to the next question.
                wrong.add(game.currentQuestion.id);
            }
            end = tap(game, right);
        }

        assertEquals(GameEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(16, end.getIntExtra("com.cyravel.quiz.extras.EXTRA_VALUE", -1));
        assertEquals(18, end.getIntExtra("com.cyravel.quiz.extras.EXTRA_COUNT", -1));
        // Both sides are sorted, so the order of ids in the extra does not matter.
        assertEquals(sorted(wrong), sorted(end.getIntArrayExtra("com.cyravel.quiz.extras.EXTRA_ERRORS")));
        assertEquals(16, user.findRecord(0, 2).value);
        // Ids missed in a scored round go to list 3, the same list the wrong-answers round below
        // replays.
        assertEquals(sorted(wrong), sorted(user.getIds(3, false)));

        GameEndActivity screen = Robolectric.buildActivity(GameEndActivity.class, end).setup().get();
        assertEquals("16", text(screen, R.id.text_answer));
    }

    @Test
    public void rejectedLastQuestionIsNotCounted() {
        // The last of category 2's questions loses its right answer: 17 are shown, and 17 counted
        ContentDatabase content = new ContentDatabase(context);
        // With correct set to 0, the last id has no right answer. The round leaves it out, so 17
        // right taps end the round and EXTRA_COUNT must be 17, not 18.
        List<Integer> ids = content.getQuestIds(2, false);
        content.getWritableDatabase().execSQL("UPDATE questions SET correct = 0 WHERE id = ?",
                new Object[]{ids.get(ids.size() - 1)});
        content.close();

        GameActivity game = start(0, 2);
        Intent end = null;
        for (int i = 0; i < 17 && end == null; i++) {
            end = tap(game, true);
        }
        assertEquals(17, end.getIntExtra("com.cyravel.quiz.extras.EXTRA_COUNT", -1));
    }

    @Test
    public void trainingRoundEndShowsPercent() {
        GameActivity game = start(2, 2);
        Intent end = null;
        for (int i = 0; i < 18 && end == null; i++) {
            // i 0, 6 and 12 are wrong, so 15 of 18 are right. 15 * 100 / 18 = 83.3, shown as 83%,
            // and list 2 then holds those 15 learned ids.
            end = tap(game, i % 6 != 0);
        }

        assertEquals(TrainEndActivity.class.getName(), end.getComponent().getClassName());
        TrainEndActivity screen = Robolectric.buildActivity(TrainEndActivity.class, end).setup().get();
        // 15 of 18 learned
        assertEquals("83%", text(screen, R.id.text_answer));
        assertEquals(15, user.getIds(2, false).size());

        // Training on plays the 3 left: 2 more learned make 17 of 18
        screen.findViewById(R.id.text_reload).performClick();
        // The reload click starts a new game from the end screen. That round holds only the 3
        // questions not yet learned.
        game = Robolectric.buildActivity(GameActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        idle(0);
        assertEquals(3, game.total);
        end = null;
        for (int i = 0; i < 3 && end == null; i++) {
            // The first of the three is wrong and the other two right, so 17 of 18 are learned. 17
            // * 100 / 18 = 94.4, shown as 94%.
            end = tap(game, i != 0);
        }
        screen = Robolectric.buildActivity(TrainEndActivity.class, end).setup().get();
        assertEquals("94%", text(screen, R.id.text_answer));
    }

    @Test
    public void wrongAnswersRoundReplaysStoreAndShowsValueOfCount() {
        ContentDatabase content = new ContentDatabase(context);
        // Seeds list 3 with the first three ids of category 2. The replay round below then has
        // exactly three questions.
        List<Integer> stored = content.getQuestIds(2, false).subList(0, 3);
        content.close();
        user.addIds(stored, 3);

        GameActivity game = start(3, 0);
        assertEquals(3, game.total);
        int missed = game.currentQuestion.id;
        tap(game, false);
        // A wrong answer does not end the replay. The next question still comes from the seeded
        // ids.
        assertTrue(stored.contains(game.currentQuestion.id));
        tap(game, true);
        Intent end = tap(game, true);

        assertEquals(ErrorEndActivity.class.getName(), end.getComponent().getClassName());
        ErrorEndActivity screen = Robolectric.buildActivity(ErrorEndActivity.class, end).setup().get();
        // The replay's end screen shows right over total: 2 of 3.
        assertEquals("2/3", text(screen, R.id.text_answer));
        // Right answers leave the store, the wrong one stays for the next replay
        assertEquals(Collections.singletonList(missed), user.getIds(3, false));
    }

    @Test
    public void backInTrainingAsksToSaveProgress() {
        GameActivity game = start(2, 2);
        // Kept before the tap so the test knows which question was answered right and so should be
        // saved.
        int learned = game.currentQuestion.id;
        tap(game, true);

        // Closing the dialog goes on with the round
        game.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling picks neither button. After the looper runs, the round goes on and the next
        // tap still adds to answeredCount.
        dialog.cancel();
        idle(0);
        assertFalse(game.isFinishing());
        int shown = game.answeredCount;
        tap(game, false);
        assertEquals(shown + 1, game.answeredCount);

        game.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button saves and closes. Only the first question was answered right; the
        // one answered wrong after the cancelled dialog is not stored.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        assertTrue(game.isFinishing());
        assertEquals(Collections.singletonList(learned), user.getIds(2, false));
    }

    @Test
    public void errorsListShowsWrongQuestionsWithRightAnswers() {
        ContentDatabase content = new ContentDatabase(context);
        List<Integer> ids = content.getQuestIds(2, false);
        Quest first = content.getQuest(ids.get(0));
        Quest second = content.getQuest(ids.get(1));
        content.close();
        // The end intent is built directly, with the two ids in the errors array. Only those ids
        // matter to the errors list checked below.
        Intent end = GameEndActivity.createIntent(context, 0, 2, 0, 1, 0L, 0, 3, new int[]{first.id, second.id});
        GameEndActivity screen = Robolectric.buildActivity(GameEndActivity.class, end).setup().get();

        screen.findViewById(R.id.text_errors).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        ShowErrorActivity list = Robolectric.buildActivity(ShowErrorActivity.class, intent).setup().get();
        idle(0);

        RecyclerView recycler = list.recyclerView;
        // Measuring and laying out by hand gives the RecyclerView a size. Without that it creates
        // no child views and getChildCount stays 0.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1000, 2000);
        assertEquals(2, recycler.getChildCount());
        assertEquals(first.text, ((TextView) recycler.getChildAt(0).findViewById(R.id.text_quest)).getText().toString());
        assertEquals(first.answer, ((TextView) recycler.getChildAt(0).findViewById(R.id.text_answer)).getText().toString());
        assertEquals(second.answer, ((TextView) recycler.getChildAt(1).findViewById(R.id.text_answer)).getText().toString());
    }

    @Test
    public void roundsEndWhenMistakesOrSecondsRunOut() {
        // Modes 0 and 4: a skip costs nothing, the third mistake ends the round
        GameActivity game = start(4, 2);
        // For mode 4, timerValue starts at 3, the number of mistakes the round allows.
        assertEquals(3, game.timerValue);
        int skipped = game.currentQuestion.id;
        game.skipView.performClick();
        // A skip moves to another question without ending the round or adding an error.
        assertNotEquals(skipped, game.currentQuestion.id);
        assertNull(tap(game, false));
        assertNull(tap(game, false));
        Intent end = tap(game, false);
        assertEquals(0, end.getIntExtra("com.cyravel.quiz.extras.EXTRA_VALUE", -1));
        // With no right answers the value is 0. The errors hold just the three missed ids, not the
        // skipped one.
        assertEquals(3, end.getIntArrayExtra("com.cyravel.quiz.extras.EXTRA_ERRORS").length);

        // Mode 1: sixty seconds, then the round ends whatever is left
        game = start(1, 2);
        // The real timer is cancelled so that only the ticks run by hand below change timerValue.
        game.refreshTimer.cancel();
        assertEquals(60, game.timerValue);
        tap(game, true);
        // 59 ticks take 60 down to 1. No end screen yet, and the timer view reads 1.
        for (int i = 0; i < 59; i++) {
            game.new TickTask().run();
        }
        idle(0);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("1", text(game, R.id.text_timer));
        // The sixtieth tick reaches 0 and ends the round, with value 1 from the single right
        // answer.
        game.new TickTask().run();
        idle(0);
        end = shadowOf(game).getNextStartedActivity();
        assertEquals(GameEndActivity.class.getName(), end.getComponent().getClassName());
        assertEquals(1, end.getIntExtra("com.cyravel.quiz.extras.EXTRA_MODE", -1));
        assertEquals(1, end.getIntExtra("com.cyravel.quiz.extras.EXTRA_VALUE", -1));
    }

    @Test
    public void twoStatementAnswersShowInTheirFixedOrder() {
        // Sorted from the latest id, category 4's last section opens on its "А and Б" question
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("PREF_SORTING", true).commit();
        // The same factory call start makes for mode 4, but with 3 as the third argument where
        // start passes 1.
        Intent intent = IntentFactory.createGameIntent(context, 4, 4, 3, 0);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idle(0);
        assertEquals(93, game.currentQuestion.id);
        String[] order = context.getResources().getStringArray(R.array.answers_ab);
        for (int i = 0; i < order.length; i++) {
            // Button i must show answers_ab[i], so answers of this question keep the fixed order
            // and are not shuffled.
            assertEquals(order[i], game.answerButtons.get(i).getText().toString());
        }
    }

    private GameActivity start(int mode, int category) {
        // Only mode 4 gets 1 as the third argument; every other mode gets 0.
        Intent intent = IntentFactory.createGameIntent(context, mode, category, mode == 4 ? 1 : 0, 0);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // idle(0) runs tasks that are already due on the paused looper, such as posted loader
        // results, without moving the clock.
        idle(0);
        return game;
    }

    /**
     * Taps a right or wrong answer and waits for what follows; the end screen's intent, if any.
     */
    private static Intent tap(GameActivity game, boolean right) {
        // Clicks the first button whose text matches the wanted rightness. If no button matches,
        // nothing is clicked and the looper is still advanced.
        for (Button button : game.answerButtons) {
            if (game.currentQuestion.isRight(button.getText().toString()) == right) {
                button.performClick();
                break;
            }
        }
        // Two seconds of looper time let a delayed move to the next question or the end screen run
        // before the intent is read.
        idle(2000);
        return shadowOf(game).getNextStartedActivity();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Integer> sorted(List<Integer> ids) {
        // Sorts a copy, so a list returned by the database is left unchanged.
        List<Integer> list = new ArrayList<>(ids);
        Collections.sort(list);
        return list;
    }

    private static List<Integer> sorted(int[] ids) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            list.add(id);
        }
        return sorted(list);
    }
}

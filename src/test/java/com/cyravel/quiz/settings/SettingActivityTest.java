/*
 * Robolectric tests of SettingActivity that change settings through its widgets and dialogs, then
 * check what the next screen reads back. They cover theme, transition, sorting and text sizes, and
 * also confirm that fast transitions switch off the answer alert. Further tests cover the progress
 * reset, the privacy-policy link, and how long a game round waits between questions. Spinner
 * callbacks, dialogs and fragment transactions are posted to the main looper, so every action is
 * followed by idle() before anything is asserted.
 */
package com.cyravel.quiz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.MainActivity;
import com.cyravel.quiz.game.activity.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.quiz.core.base.IntentFactory;
import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.game.Quest;
import app.quiz.core.settings.item.ThemeItem;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The latest dialog is the confirmation one, whose positive button performs the action. Idling
     * afterwards lets any toast or started activity appear.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void pickSize(SettingActivity activity, View row, int position, int button) {
        row.performClick();
        idle();
        // The row click shows a DialogFragment tagged "font_dialog". The idle before this lookup
        // commits that transaction; without it the lookup returns null.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("font_dialog")).getDialog();
        // Choosing an item only marks it. The button pressed next decides whether the choice is
        // kept.
        dialog.getListView().performItemClick(null, position, 0);
        dialog.getButton(button).performClick();
        idle();
    }

    private static ActivityController<SettingActivity> open() {
        // setup() runs create, start, post-create and resume, so the widgets are filled from
        // stored settings before the test touches them.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        idle();
        return controller;
    }

    @Test
    public void chosenSettingsAreSavedAndShownOnReturn() {
        ActivityController<SettingActivity> controller = open();
        controller.get().themeSpinner.setSelection(5);
        idle();
        // the theme is applied at once: the screen is rebuilt in it
        SettingActivity activity = controller.get();
        // The activity is fetched again after the idle because the theme change rebuilt it. The
        // old instance's fields no longer belong to the visible screen.
        assertEquals(5, activity.themeItem.value);
        // findPosition maps a stored transition value to its place in the spinner, so the test
        // selects by value rather than by position.
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(6));
        idle();
        activity.sortingSwitch.performClick();
        // List position 9 corresponds to the "Крупный (30)" size.
        pickSize(activity, activity.answerTextSizeLayout, 9, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Крупный (30)", activity.answerTextSizeView.getText().toString());
        // a size picked and then cancelled changes nothing
        pickSize(activity, activity.questTextSizeLayout, 1, DialogInterface.BUTTON_NEGATIVE);
        // Destroying and reopening makes the next checks read the settings back from storage
        // rather than from widgets still in memory.
        controller.pause().stop().destroy();

        activity = open().get();
        assertEquals(5, ((ThemeItem) activity.themeSpinner.getSelectedItem()).value);
        assertEquals(6, activity.transition);
        assertTrue(activity.sortingSwitch.isChecked());
        assertEquals("Крупный (30)", activity.answerTextSizeView.getText().toString());
        // The question size keeps its default label because the NEGATIVE button discarded position
        // 1.
        assertEquals("Стандартный", activity.questTextSizeView.getText().toString());

        // a screen opened afterwards is drawn in the chosen theme (5: purple, dark)
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TypedValue value = new TypedValue();
        // resolveRefs is true, so a colour given as a reference is followed to its final ARGB
        // value.
        main.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(0xFF9C27B0, value.data);
    }

    @Test
    public void fastTransitionsTurnOffTheAnswerAlert() {
        ActivityController<SettingActivity> controller = open();
        SettingActivity activity = controller.get();
        activity.alertAnswerSwitch.setChecked(true);
        // Transition value 2 is a fast one. Choosing it both unchecks and disables the alert
        // switch, and a toast explains why.
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(2));
        idle();
        assertFalse(activity.alertAnswerSwitch.isChecked());
        assertFalse(activity.alertAnswerSwitch.isEnabled());
        assertEquals(activity.getString(R.string.msg_off_transition), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // still off when the fast transition is read back
        activity = open().get();
        assertFalse(activity.alertAnswerSwitch.isEnabled());
        // Value 7 re-enables the switch. The test checks only that it is enabled again, not that
        // it is checked.
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(7));
        idle();
        assertTrue(activity.alertAnswerSwitch.isEnabled());
    }

    @Test
    public void resetProgressEmptiesStoredProgress() {
        SettingActivity activity = open().get();
        UserDatabase db = new UserDatabase(activity);
        // Ids are stored under keys 3 and 4, and a mode 0 record is saved, so the reset has to
        // clear both kinds of data.
        db.addIds(Arrays.asList(1, 2), 3);
        db.addIds(Arrays.asList(5), 4);
        db.saveRecord(0, 1, 7, 0);
        activity.resetButton.performClick();
        confirm();
        assertTrue(db.getIds(3, false).isEmpty());
        assertTrue(db.getIds(4, false).isEmpty());
        assertTrue(db.getRecords(0).isEmpty());
        assertEquals("Прогресс сброшен", ShadowToast.getTextOfLatestToast());
        db.close();
    }

    @Test
    public void privacyPolicyOpensOnlyInABrowser() {
        SettingActivity activity = open().get();
        // No activity can handle the link yet, so confirming starts nothing.
        activity.privacyPolicyView.performClick();
        confirm();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Uri page = Uri.parse(activity.getString(R.string.feedback_privacy_policy));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // The package manager now resolves a VIEW intent for exactly this URI, so the same click
        // and confirmation start an activity carrying it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        activity.privacyPolicyView.performClick();
        confirm();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void gameRoundWaitsForTheChosenTransition() {
        ActivityController<SettingActivity> controller = open();
        SettingActivity activity = controller.get();
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(6));
        idle();
        // The settings screen is paused, as it is when a game is started on top of it.
        controller.pause();

        // AsyncTask work now runs inline on the calling thread, so the game's questions are loaded
        // by the time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                IntentFactory.createGameIntent(activity, 2, 1, 0, 0)).setup().get();
        idle();
        Quest first = game.currentQuestion;
        game.answer1.performClick();
        // transition 6 waits 3 s before the next question
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertSame(first, game.currentQuestion);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertNotSame(first, game.currentQuestion);
    }
}

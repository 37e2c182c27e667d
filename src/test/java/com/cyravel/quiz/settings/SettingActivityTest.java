package com.cyravel.quiz.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.quiz.core.data.user.UserDatabase;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ActivityController<SettingActivity> open() {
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
        assertEquals(5, activity.themeItem.value);
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(6));
        idle();
        activity.sortingSwitch.performClick();
        activity.answerTextSizeLayout.performClick();
        idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("font_dialog");
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        ListView sizes = dialog.findViewById(R.id.list_sizes);
        sizes.performItemClick(null, 9, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Крупный (30)", activity.answerTextSizeView.getText().toString());
        // a size picked and then cancelled changes nothing
        activity.questTextSizeLayout.performClick();
        idle();
        dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("font_dialog")).getDialog();
        ((ListView) dialog.findViewById(R.id.list_sizes)).performItemClick(null, 1, 0);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        controller.pause().stop().destroy();

        activity = open().get();
        assertEquals(5, ((app.quiz.core.settings.item.ThemeItem) activity.themeSpinner.getSelectedItem()).value);
        assertEquals(6, activity.transition);
        assertTrue(activity.sortingSwitch.isChecked());
        assertFalse(activity.vibrationSwitch.isChecked());
        assertEquals("Крупный (30)", activity.answerTextSizeView.getText().toString());
        assertEquals("Стандартный", activity.questTextSizeView.getText().toString());

        // a screen opened afterwards is drawn in the chosen theme (5: purple, dark)
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        TypedValue value = new TypedValue();
        main.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        assertEquals(0xFF9C27B0, value.data);
    }

    @Test
    public void fastTransitionsTurnOffTheAnswerAlert() {
        ActivityController<SettingActivity> controller = open();
        SettingActivity activity = controller.get();
        activity.alertAnswerSwitch.setChecked(true);
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(2));
        idle();
        assertFalse(activity.alertAnswerSwitch.isChecked());
        assertFalse(activity.alertAnswerSwitch.isEnabled());
        assertEquals(activity.getString(R.string.msg_off_transition), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        // still off when the fast transition is read back
        activity = open().get();
        assertFalse(activity.alertAnswerSwitch.isEnabled());
        activity.transitionSpinner.setSelection(activity.transitionAdapter.findPosition(7));
        idle();
        assertTrue(activity.alertAnswerSwitch.isEnabled());
    }

    @Test
    public void resetProgressEmptiesStoredProgress() {
        SettingActivity activity = open().get();
        UserDatabase db = new UserDatabase(activity);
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
        activity.privacyPolicyView.performClick();
        confirm();
        assertNull(shadowOf(activity).getNextStartedActivity());

        Uri page = Uri.parse(activity.getString(R.string.feedback_privacy_policy));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        activity.privacyPolicyView.performClick();
        confirm();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }
}

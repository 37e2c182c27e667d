/*
 * Robolectric tests of the more screen's three-row list and of the two forms it opens, which send
 * their text by a mailto intent. installMailApp gives the shadow package manager an activity that
 * accepts SENDTO mailto intents, so the forms can find a mail app. The error-report test runs
 * first without it and then with it. The send tests read the started intent's action, address,
 * subject and body, and take a shown dialog as the thanks that follows a send. Invalid input
 * instead sets an error on its field and starts nothing.
 */
package com.cyravel.quiz.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.founderror.FoundErrorActivity;
import com.cyravel.quiz.newquest.NewQuestActivity;
import com.cyravel.quiz.thank.ThankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The "more" screen and the two mail forms it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    /**
     * Fields of the new-question form, in the same order as the values are joined in the mail
     * body.
     */
    private static final int[] QUEST_FIELDS = {R.id.edit_quest, R.id.edit_true_answer,
            R.id.edit_two_answer, R.id.edit_three_answer, R.id.edit_four_answer, R.id.edit_author};

    @Test
    public void listsThreeItemsAndATapOpensItsScreen() {
        MoreActivity activity = Robolectric.setupActivity(MoreActivity.class);
        // Running the looper lets the list bind and lay out its rows before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        String[] titles = {"Предложить вопрос", "Сообщить об ошибке", "Поддержать приложение"};
        Class<?>[] screens = {NewQuestActivity.class, FoundErrorActivity.class, ThankActivity.class};
        assertEquals(3, list.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
            list.getChildAt(i).performClick();
            // Each click's intent is read right away, so the next row's click is checked on its
            // own.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void validQuestionIsMailedAndThanked() throws Exception {
        installMailApp();
        NewQuestActivity activity = Robolectric.setupActivity(NewQuestActivity.class);
        String[] values = {"Какой органоид синтезирует белок?", "Рибосома", "Митохондрия",
                "Лизосома", "Ядро", "Аня"};
        for (int i = 0; i < QUEST_FIELDS.length; i++) {
            ((TextView) activity.findViewById(QUEST_FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.button_send).performClick();

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + activity.getString(R.string.developer_email), mail.getDataString());
        assertEquals("Предложить вопрос", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the six field values joined with /#/ in QUEST_FIELDS order.
        assertEquals(String.join("/#/", values), mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shortQuestionShowsErrorAndSendsNothing() throws Exception {
        installMailApp();
        NewQuestActivity activity = Robolectric.setupActivity(NewQuestActivity.class);
        // nine characters: one short of the least
        String[] values = {"Что такое", "Рибосома", "Митохондрия", "Лизосома", "Ядро", "Аня"};
        for (int i = 0; i < QUEST_FIELDS.length; i++) {
            ((TextView) activity.findViewById(QUEST_FIELDS[i])).setText(values[i]);
        }
        activity.findViewById(R.id.button_send).performClick();

        TextView quest = activity.findViewById(R.id.edit_quest);
        // The error is set on the question field itself. No intent is started and no dialog is
        // shown.
        assertEquals(activity.getString(R.string.error_invalid_quest), quest.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void errorReportIsMailedAsTypeAndTextOnlyToAMailApp() throws Exception {
        FoundErrorActivity activity = Robolectric.setupActivity(FoundErrorActivity.class);
        TextView text = activity.findViewById(R.id.edit_error);

        // no mail app: nothing is sent and no thanks shown
        text.setText("неверный ответ");
        // The text is valid, but with no activity for mailto the form starts nothing and shows no
        // thanks.
        activity.findViewById(R.id.button_send).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        installMailApp();
        // Same text as the first try, so the only difference between the two sends is the
        // installed mail app.
        text.setText("неверный ответ");
        activity.findViewById(R.id.button_send).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The body puts a fixed label before the text that was typed.
        assertEquals("Ошибка в вопросе: неверный ответ", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void blankErrorReportShowsFieldErrorAndSendsNothing() throws Exception {
        installMailApp();
        Activity activity = Robolectric.setupActivity(FoundErrorActivity.class);
        TextView text = activity.findViewById(R.id.edit_error);
        // Text of spaces only is rejected like empty text.
        text.setText("   ");
        activity.findViewById(R.id.button_send).performClick();

        assertEquals(activity.getString(R.string.error_invalid_null), text.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * A mail app as the host has one: an activity taking mailto: addresses.
     */
    private static void installMailApp() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.ComposeActivity");
        ShadowPackageManager packageManager =
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is registered first so that a filter can be attached to it.
        packageManager.addActivityIfNotPresent(mail);
        // SENDTO with CATEGORY_DEFAULT and the mailto scheme is what an implicit mailto intent has
        // to match. Without CATEGORY_DEFAULT, startActivity would not resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        packageManager.addIntentFilterForActivity(mail, filter);
    }
}

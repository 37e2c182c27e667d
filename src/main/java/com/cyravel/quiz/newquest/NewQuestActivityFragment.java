/*
 * Collects a proposed quiz question, its four answers and an author name from six text fields, and
 * emails them when all are valid. onCreateView binds the fields and the two buttons, with this
 * fragment as their click listener. Reset clears every field; send hides the keyboard, reads and
 * empties each field through readAndClear into a new QuestData, marks empty or too-short input
 * with an error, and calls QuestUtils.sendEmail only when every value passed. A thanks dialog
 * follows only a send that returned true.
 */
package com.cyravel.quiz.newquest;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.common.log.crash.CrashReporter;
import app.quiz.core.quest.QuestData;
import app.quiz.core.util.DialogUtils;
import app.quiz.core.util.QuestUtils;
import app.quiz.core.util.StringUtils;

import com.cyravel.biologyquiz.R;

public final class NewQuestActivityFragment extends Fragment implements View.OnClickListener {
  public static final String className = NewQuestActivityFragment.class.getName();

  public AutoCompleteTextView editQuest;
  public AutoCompleteTextView editTwoAnswer;
  public AutoCompleteTextView editTrueAnswer;
  public AutoCompleteTextView editThreeAnswer;
  public AutoCompleteTextView editFourAnswer;
  public AutoCompleteTextView editAuthor;
  public Button resetButton;
  public Button sendButton;
  public QuestData quest;

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {

    // Any lookup below may return null, and each later use of a field is null-checked, so the form
    // runs with whichever views the layout has.
    final View view = inflater.inflate(R.layout.fragment_new_quest, container, false);

    if (view != null) {
      final TextView titleText = (TextView)view.findViewById(R.id.text_newquest_title);

      editQuest = (AutoCompleteTextView)view.findViewById(R.id.edit_quest);
      editTrueAnswer = (AutoCompleteTextView)view.findViewById(R.id.edit_true_answer);
      editTwoAnswer = (AutoCompleteTextView)view.findViewById(R.id.edit_two_answer);
      editThreeAnswer = (AutoCompleteTextView)view.findViewById(R.id.edit_three_answer);
      editFourAnswer = (AutoCompleteTextView)view.findViewById(R.id.edit_four_answer);

      editAuthor = (AutoCompleteTextView)view.findViewById(R.id.edit_author);

      sendButton = (Button)view.findViewById(R.id.button_send);
      resetButton = (Button)view.findViewById(R.id.button_reset);

      if (sendButton != null)
        sendButton.setOnClickListener(this);

      if (resetButton != null)
        resetButton.setOnClickListener(this);

      // Focus starts on the question field.
      if (editQuest != null)
        editQuest.requestFocus();
    }

    return view;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.button_reset :
        // Clear field
        quest = null;

        clearField(editQuest);
        clearField(editTrueAnswer);
        clearField(editTwoAnswer);
        clearField(editThreeAnswer);
        clearField(editFourAnswer);
        clearField(editAuthor);

        if (editQuest != null)
          editQuest.requestFocus();

        break;

      case R.id.button_send :
        // Hide keyboard
        try {
          // getActivity() returns null once the fragment is detached; the resulting
          // NullPointerException is logged and the send continues.
          final InputMethodManager imm = (InputMethodManager) getActivity()
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
          e.printStackTrace();

          CrashReporter.logException("", e);
        }

        // Build message
        String messageNull, messageInvalidQuest;

        // If either message string is missing, both fall back to empty strings instead of stopping
        // the send.
        try {
          messageNull = getResources().getString(R.string.error_invalid_null);
          messageInvalidQuest = getResources().getString(R.string.error_invalid_quest);
        } catch (Resources.NotFoundException e) {
          e.printStackTrace();

          messageNull = "";
          messageInvalidQuest = "";
        }

        quest = new QuestData();

        // Get quest
        if (editQuest != null) {
          // Each field is emptied as it is read, whatever its content, so after a send any error
          // mark sits on an empty field. For example, "What is DNA" is 11 characters and is kept,
          // while "Cells" is 5 and gets the invalid-question message.
          final String text = readAndClear(editQuest);
          if (StringUtils.isNotEmpty(text)) {
            if (text.length() >= 10)
              quest.question = text;
            else
              editQuest.setError(messageInvalidQuest);
          } else
            editQuest.setError(messageNull);
        }

        // Get true answer
        if (editTrueAnswer != null) {
          final String text = readAndClear(editTrueAnswer);
          if (StringUtils.isNotEmpty(text))
            quest.trueAnswer = text;
          else
            editTrueAnswer.setError(messageNull);
        }

        // Get two answer
        if (editTwoAnswer != null) {
          final String text = readAndClear(editTwoAnswer);
          if (StringUtils.isNotEmpty(text))
            quest.twoAnswer = text;
          else
            editTwoAnswer.setError(messageNull);
        }

        // Get three answer
        if (editThreeAnswer != null) {
          final String text = readAndClear(editThreeAnswer);
          if (StringUtils.isNotEmpty(text))
            quest.threeAnswer = text;
          else
            editThreeAnswer.setError(messageNull);
        }

        // Get four answer
        if (editFourAnswer != null) {
          final String text = readAndClear(editFourAnswer);
          if (StringUtils.isNotEmpty(text))
            quest.fourAnswer = text;
          else
            editFourAnswer.setError(messageNull);
        }

        // Get name
        if (editAuthor != null) {
          final String text = readAndClear(editAuthor);
          if (StringUtils.isNotEmpty(text))
            quest.author = text;
          else
            editAuthor.setError(messageNull);
        }

        // Send quest only when every field is valid; fields are joined with "/#/"
        final FragmentActivity activity = getActivity();
        boolean isSent = false;
        // The checks are repeated here because a field whose view was missing is never read, which
        // leaves its QuestData value unset, and a field that failed only got an error mark. The
        // body looks like question/#/true/#/second/#/third/#/fourth/#/author, with the offer-quest
        // title string as the second argument.
        if (quest != null
            && StringUtils.isNotEmpty(quest.question)
            && quest.question.length() >= 10
            && StringUtils.isNotEmpty(quest.trueAnswer)
            && StringUtils.isNotEmpty(quest.twoAnswer)
            && StringUtils.isNotEmpty(quest.threeAnswer)
            && StringUtils.isNotEmpty(quest.fourAnswer)
            && StringUtils.isNotEmpty(quest.author))
          isSent = QuestUtils.sendEmail(
              activity,
              StringUtils.getString(activity, R.string.title_offer_quest, ""),
              quest.question + "/#/" + quest.trueAnswer + "/#/" + quest.twoAnswer + "/#/"
                  + quest.threeAnswer + "/#/" + quest.fourAnswer + "/#/" + quest.author);

        // The thanks dialog appears only when sendEmail returns true.
        if (isSent) DialogUtils.showSentDialog(
                getActivity()
        );

        break;
      default :
        break;
    }
  }



  /**
   * Callers must pass a non-null field; spans are stripped before reading so the returned text is
   * plain, and the field is left empty.
   */
  public final String readAndClear(AutoCompleteTextView edit) {
    edit.getText().clearSpans();

    final String text = edit.getText().toString();

    clearField(edit);

    return text;
  }

  /**
   * Null-safe; clears spans and text in the Editable, then also sets the displayed text to an
   * empty string.
   */
  public final void clearField(AutoCompleteTextView edit) {
    if (edit != null) {
      edit.getText().clearSpans();
      edit.getText().clear();

      edit.setText("");
    }
  }
}

/*
 * Lets the user pick an error type from a spinner, type a description and send both by email.
 * onCreateView inflates the layout, gives the spinner an adapter over a two-entry ErrorType array
 * and registers the fragment as the send button's click listener. On a click it hides the
 * keyboard, copies and then clears the text field, and reads the spinner's selection into a fresh
 * ErrorReport. Only when both text and type have content does it compose the email. The sent
 * dialog appears only when QuestUtils.sendEmail reports success, and each use of a view field
 * first checks it for null.
 */
package com.cyravel.quiz.founderror;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyravel.biologyquiz.R;

import app.common.log.crash.CrashReporter;
import app.quiz.core.report.ErrorReport;
import app.quiz.core.report.ErrorType;
import app.quiz.core.report.ErrorTypeAdapter;
import app.quiz.core.util.DialogUtils;
import app.quiz.core.util.QuestUtils;
import app.quiz.core.util.StringUtils;

public final class FoundErrorFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = FoundErrorFragment.class.getName();
    public Spinner spinnerTypeError;
    public AutoCompleteTextView editError;
    public Button sendButton;
    public ErrorReport errorReport;
    public ErrorType[] errorTypes;
    public ErrorTypeAdapter errorTypeAdapter;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the Fragment framework attaches the returned
        // view to the container itself.
        View rootView = layoutInflater.inflate(R.layout.fragment_found_error, viewGroup, false);
        if (rootView != null) {
            spinnerTypeError = (Spinner) rootView.findViewById(R.id.spinner_type_error);
            editError = (AutoCompleteTextView) rootView.findViewById(R.id.edit_error);
            sendButton = (Button) rootView.findViewById(R.id.button_send);

            errorTypes = new ErrorType[]{
                    new ErrorType(getActivity(), 1),
                    new ErrorType(getActivity(), 0)
            };

            if (spinnerTypeError != null) {
                // A NullPointerException here is only printed, so the spinner keeps no adapter;
                // getSelectedItem then returns null in onClick, the report gets no type and
                // nothing is sent.
                try {
                    errorTypeAdapter = new ErrorTypeAdapter(getActivity(), errorTypes);
                    spinnerTypeError.setAdapter(errorTypeAdapter);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            if (sendButton != null) {
                sendButton.setOnClickListener(this);
            }
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // Send error report
        if (view.getId() == R.id.button_send) {
            // Скрываем клавиатуру
            try {
                // getActivity() is null once the fragment is detached; the resulting
                // NullPointerException is caught so a failed keyboard hide does not stop the
                // report from being processed.
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
                CrashReporter.logException("", e);
            }

            // Stays empty if the resource is missing, so setError below still receives a non-null
            // message.
            String messageNull = "";

            try {
                messageNull = getResources().getString(R.string.error_invalid_null);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // A new report on every click, so a type or text from an earlier attempt never carries
            // over.
            errorReport = new ErrorReport();

            // Получаем данные об ошибке
            if (editError != null) {
                editError.getText().clearSpans();
                // The text is copied before the field is cleared. The field is emptied even when
                // the text is blank, and in that case the error hint is then set on the now-empty
                // field.
                String editText = editError.getText().toString();
                editError.getText().clearSpans();
                editError.getText().clear();
                editError.setText("");

                if (StringUtils.hasText(editText)) {
                    errorReport.text = editText;
                } else {
                    editError.setError(messageNull);
                }
            }

            if (spinnerTypeError != null) {
                Object selectedItem = spinnerTypeError.getSelectedItem();
                if (selectedItem != null) {
                    // Only an ErrorType selection sets the type; any other object or no selection
                    // leaves type unset, which blocks sending below.
                    if (selectedItem instanceof ErrorType) {
                        ErrorType errorType = (ErrorType) selectedItem;
                        errorReport.type = errorType.name;
                    }
                }
            }

            // Отправляем описание ошибки на почту разработчику приложения
            FragmentActivity activity = getActivity();
            boolean isSent = false;
            if (errorReport != null) {
                // Checking is valid fields
                if (StringUtils.hasText(errorReport.text) && StringUtils.hasText(errorReport.type)) {
                    // The subject comes from the founderror_message_error resource with an empty
                    // extra argument, and the body joins type and text, e.g. type "X" and text "Y"
                    // give "X: Y".
                    String subject = StringUtils.getString(activity, R.string.founderror_message_error, "");

                    isSent = QuestUtils.sendEmail(activity, subject,
                            errorReport.type + ": " + errorReport.text);
                }
            }

            //Если отправка на e-mail разработчика прошла успешно,
            //то показываем пользователю сообщение об этом
            if (isSent) {
                DialogUtils.showSentDialog(getActivity());
            }
        }
    }
}

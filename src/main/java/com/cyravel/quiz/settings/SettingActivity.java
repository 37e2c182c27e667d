/*
 * Shows and edits the quiz settings: a theme, a transition animation, four switches and three text
 * sizes. It also lets the user reset answer progress and open the privacy policy. onCreate reads
 * stored values into fields, binds the views, builds the spinner adapters and then copies the
 * fields into the views through updateViews. onPause copies the views back into the fields and
 * writes them all in savePreferences. Spinners and switches are read back at save time, while the
 * three text sizes exist only in fields that onFontSizeSelected updates. The chosen transition
 * also decides whether the answer-alert switch can be used.
 */
package com.cyravel.quiz.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.db.record.ProgressDatabase;
import app.quiz.core.settings.FontSizeDialog;
import app.quiz.core.settings.SettingsPreferences;
import app.quiz.core.settings.adapter.ThemeSpinnerAdapter;
import app.quiz.core.settings.adapter.TransitionSpinnerAdapter;
import app.quiz.core.settings.item.ThemeItem;
import app.quiz.core.settings.item.TransitionItem;
import app.quiz.core.util.DialogUtils;
import app.quiz.core.util.StringUtils;
import app.quiz.core.util.ToastUtils;

import com.cyravel.biologyquiz.R;

/**
 * Listens for its own clicks, spinner selections and font-size dialog results, so every callback
 * lands in one of the switch statements below and updates the shared fields.
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        FontSizeDialog.OnFontSizeSelectedListener {

    /**
     * Passed to CrashReporter.reportError so that reports from loading settings and the progress
     * database carry this class name.
     */
    public static final String TAG = SettingActivity.class.getName();

    public Spinner themeSpinner;
    public Spinner transitionSpinner;
    public SwitchCompat vibrationSwitch;
    public SwitchCompat sortingSwitch;
    public SwitchCompat exceptionSwitch;
    public SwitchCompat alertAnswerSwitch;
    public View questTextSizeLayout;
    public View answerTextSizeLayout;
    public View revealTextSizeLayout;
    public TextView questTextSizeView;
    public TextView answerTextSizeView;
    public TextView revealTextSizeView;
    public TextView privacyPolicyView;
    public Button resetButton;
    /**
     * Built in setupAdapters only when the matching spinner exists, so it stays null otherwise and
     * every use checks for that.
     */
    public ThemeSpinnerAdapter themeAdapter;
    public TransitionSpinnerAdapter transitionAdapter;
    /**
     * Cached setting values that mirror the stored preferences between loadPreferences and
     * savePreferences; the view callbacks change them in between.
     */
    public int theme;
    /**
     * Holds one of the transition item values 1 to 7, or the stored default 0, which has no
     * matching item.
     */
    public int transition;
    public boolean vibration;
    public boolean sorting;
    public boolean exception;
    public boolean alertAnswer;
    /**
     * Text sizes are not read back from any view; only onFontSizeSelected changes them, so they
     * are saved exactly as last chosen or loaded.
     */
    public int questTextSize;
    public int answerTextSize;
    public int revealTextSize;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Считываем настройки
        try {
            // Runs before the layout is set, so the fields hold their values before any view
            // exists. If reading fails, the fields keep the Java defaults (0 and false) and the
            // error is reported.
            loadPreferences();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
            CrashReporter.reportError(this, TAG, R.string.firebase_settings, e);
        }

        // Разметка
        setContentLayout(R.layout.activity_setting, R.string.title_settings);

        // Связываем данные с интерфейсом
        themeSpinner = (Spinner) findViewById(R.id.spinner_theme);
        transitionSpinner = (Spinner) findViewById(R.id.spinner_transition);
        vibrationSwitch = (SwitchCompat) findViewById(R.id.switch_vibration);
        sortingSwitch = (SwitchCompat) findViewById(R.id.switch_sorting);
        exceptionSwitch = (SwitchCompat) findViewById(R.id.switch_exception);
        alertAnswerSwitch = (SwitchCompat) findViewById(R.id.switch_alert_answer);
        questTextSizeLayout = findViewById(R.id.layout_quest_text_size);
        answerTextSizeLayout = findViewById(R.id.layout_answer_text_size);
        revealTextSizeLayout = findViewById(R.id.layout_reveal_text_size);
        questTextSizeView = (TextView) findViewById(R.id.text_quest_text_size);
        answerTextSizeView = (TextView) findViewById(R.id.text_answer_text_size);
        revealTextSizeView = (TextView) findViewById(R.id.text_reveal_text_size);
        privacyPolicyView = (TextView) findViewById(R.id.text_privacy_policy);
        resetButton = (Button) findViewById(R.id.button_reset);

        // Адаптеры для спинеров
        try {
            // Adapters must be in place before updateViews, because updateViews only sets spinner
            // selections when an adapter exists and is not empty.
            setupAdapters();
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }

        // События
        try {
            // Listeners are attached before updateViews sets the saved selections, so those
            // selections reach onItemSelected as well. This is how the answer-alert switch gets
            // disabled on start for transitions 1, 2 and 3.
            if (themeSpinner != null) {
                themeSpinner.setOnItemSelectedListener(this);
            }
            if (transitionSpinner != null) {
                transitionSpinner.setOnItemSelectedListener(this);
            }
            if (questTextSizeLayout != null) {
                questTextSizeLayout.setOnClickListener(this);
            }
            if (answerTextSizeLayout != null) {
                answerTextSizeLayout.setOnClickListener(this);
            }
            if (revealTextSizeLayout != null) {
                revealTextSizeLayout.setOnClickListener(this);
            }
            if (privacyPolicyView != null) {
                privacyPolicyView.setOnClickListener(this);
            }
            if (resetButton != null) {
                resetButton.setOnClickListener(this);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }

        // Обновляем данные в интерфейсе
        try {
            // ArrayIndexOutOfBoundsException is caught as well, because the transition selection
            // uses a position found by the adapter.
            updateViews();
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Сохранение настроек
        try {
            // Saving on every pause means settings persist even if the activity is later killed
            // without onDestroy.
            savePreferences();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }
    }

    @Override
    public void onClick(View view) {
        // A null view would make getId throw, so the click is ignored.
        if (view == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.button_reset: {
                // Вызываем диалог подтверждения сброса прогресса
                try {
                    // The progress is cleared only when the confirm action is pressed; cancelling
                    // does nothing.
                    DialogUtils.showConfirmDialog(this,
                            R.string.title_clear_progress, R.string.msg_clear_progress,
                            R.string.action_zero, R.string.action_cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    resetProgress();
                                }
                            }, null, null
                    );
                } catch (NullPointerException | Resources.NotFoundException e) {
                    e.printStackTrace();
                    CrashReporter.logException("", e);

                    // Сбрасываем прогресс без доп. сообщения
                    resetProgress();
                }
                break;
            }

            case R.id.layout_quest_text_size: {
                // The request codes 1001, 1002 and 1003 are the same values onFontSizeSelected
                // switches on to decide which size field to update.
                showFontSizeDialog(1001, questTextSize);
                break;
            }

            case R.id.layout_answer_text_size: {
                showFontSizeDialog(1002, answerTextSize);
                break;
            }

            case R.id.layout_reveal_text_size: {
                showFontSizeDialog(1003, revealTextSize);
                break;
            }

            case R.id.text_privacy_policy: {
                DialogUtils.showDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The outer activity reference is used because the dialog callback has no
                        // context of its own.
                        Context context = SettingActivity.this;
                        if (context != null) {
                            // Открываем политику конфиденциальности в браузере
                            String url = StringUtils.getString(context, R.string.feedback_privacy_policy,
                                    "https://policy.example/privacy");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK, NO_HISTORY, MULTIPLE_TASK and NEW_DOCUMENT open the
                            // browser as its own task, so it is not kept in this app's back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                    | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            // If no app can handle the link, nothing happens and no message is
                            // shown; the catch below covers only a handler that goes away between
                            // the query and the start.
                            if (!context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                    CrashReporter.logException("", e);
                                    ToastUtils.showErrorToast(context, R.string.error_open_link);
                                }
                            }
                        }
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, so the spinner id picks the branch.
        switch (parent.getId()) {
            case R.id.spinner_theme: {
                // UI: Тема
                if (themeAdapter != null) {
                    // The theme is applied on every selection, including one repeated from
                    // updateViews, and is kept in the field even if applying it fails.
                    ThemeItem item = themeAdapter.getItem(position);
                    if (item != null) {
                        theme = item.value;
                    }

                    // Применяем тему
                    try {
                        applyTheme(theme);
                    } catch (NullPointerException | Resources.NotFoundException e) {
                        e.printStackTrace();
                        CrashReporter.logException("", e);
                    }
                }
                break;
            }

            case R.id.spinner_transition: {
                // UI: Анимация перехода
                if (transitionAdapter != null) {
                    TransitionItem item = transitionAdapter.getItem(position);
                    if (item != null) {
                        // A changed transition decides whether the answer-alert switch is allowed.
                        // Values 1, 2 and 3 disable it; every other value enables it again.
                        if (transition != item.value) {
                            transition = item.value;

                            // Оповещение об ответе доступно
                            if (transition != 1 &&
                                    transition != 2 &&
                                    transition != 3) {
                                if (alertAnswerSwitch != null) {
                                    alertAnswerSwitch.setEnabled(true);
                                }
                            }
                            // Оповещение об ответе недоступно
                            else {
                                // The toast only appears when the switch was still enabled, so a
                                // switch that is already off is not reported again. Example: going
                                // from 5 to 2 shows the message and unchecks the switch.
                                if (alertAnswerSwitch != null &&
                                        alertAnswerSwitch.isEnabled()) {
                                    // Показываем сообщение
                                    String msg = null;
                                    try {
                                        msg = getResources().getString(R.string.msg_off_transition);
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                        CrashReporter.logException("", e);
                                    }
                                    // msg can be null here if the string resource was not found.
                                    ToastUtils.showToastMessage(SettingActivity.this, msg);

                                    // Отключить и сбросить переключатель оповещения
                                    alertAnswerSwitch.setChecked(false);
                                    alertAnswerSwitch.setEnabled(false);
                                }
                            }
                        }
                        // Анимация перехода не изменена
                        else {
                            // Same value as the field, which happens when updateViews restores a
                            // saved transition. With a saved value of 2, the switch is unchecked
                            // and disabled quietly, with no toast. If the saved value is 0,
                            // updateViews selects item 4 instead, so this check sees 4 != 0 and
                            // takes the changed branch, which enables the switch.
                            if (transition == 1 ||
                                    transition == 2 ||
                                    transition == 3) {
                                if (alertAnswerSwitch != null &&
                                        alertAnswerSwitch.isEnabled()) {
                                    // Отключить и сбросить переключатель оповещения
                                    alertAnswerSwitch.setChecked(false);
                                    alertAnswerSwitch.setEnabled(false);
                                }
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Nothing to undo when the selection is cleared, because the fields keep their last values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFontSizeSelected(int requestCode, int action, int fontSize) {
        // Применить выбранное значение
        if (action != 0) {
            // Unknown request codes are ignored, so only dialogs opened by showFontSizeDialog
            // change a size.
            switch (requestCode) {
                // Размер вопросов
                case 1001: {
                    questTextSize = fontSize;
                    setTextSizeLabel(questTextSizeView, fontSize);
                    break;
                }

                // Размер ответов
                case 1002: {
                    answerTextSize = fontSize;
                    setTextSizeLabel(answerTextSizeView, fontSize);
                    break;
                }

                // Размер подсказок
                case 1003: {
                    revealTextSize = fontSize;
                    setTextSizeLabel(revealTextSizeView, fontSize);
                    break;
                }
            }
        }
    }

    /**
     * Считывает настройки
     */
    private void loadPreferences() {
        // Defaults: theme 16, transition 0 and text sizes 0. The booleans use whatever default
        // SettingsPreferences.getBoolean has when a key is missing. The preferences object is
        // closed as soon as the values are read.
        SettingsPreferences preferences = new SettingsPreferences(this);
        theme = preferences.getInt("PREF_THEME", 16);
        transition = preferences.getInt("PREF_TRANSITION", 0);
        vibration = preferences.getBoolean("PREF_VIBRATION");
        sorting = preferences.getBoolean("PREF_SORTING");
        exception = preferences.getBoolean("PREF_EXCEPTION");
        alertAnswer = preferences.getBoolean("PREF_ALERT_ANSWER");
        questTextSize = preferences.getInt("PREF_QUEST_TEXT_SIZE", 0);
        answerTextSize = preferences.getInt("PREF_ANSWER_TEXT_SIZE", 0);
        revealTextSize = preferences.getInt("PREF_REVEAL_TEXT_SIZE", 0);
        preferences.close();
    }

    /**
     * Обновляет данные в интерфейсе
     */
    public final void updateViews() {
        // UI: Тема
        if (themeAdapter != null && !themeAdapter.isEmpty()) {
            // Adapter positions do not have to match theme values, so the position is found by
            // scanning for the item whose value equals the saved theme.
            int selectedTheme = theme;
            // If no item has the saved theme value, position 0 (the first theme item) is selected.
            int itemPosition = 0;
            // Ищем позицию темы в адаптере
            try {
                if (themeAdapter.items != null) {
                    for (int index = 0; index < themeAdapter.items.length; index++) {
                        if (selectedTheme == themeAdapter.items[index].value) {
                            itemPosition = index;
                            break;
                        }
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (themeSpinner != null) {
                themeSpinner.setSelection(itemPosition);
            }
        }

        // UI: Анимация перехода
        if (transitionAdapter != null && !transitionAdapter.isEmpty()) {
            int itemPosition;
            // Transition 0 is the stored default and has no item, so the spinner shows the item
            // with value 4 instead; the field stays 0 until onItemSelected or readViewsToSettings
            // replaces it.
            if (transition != 0) {
                itemPosition = transitionAdapter.findPosition(transition);
            } else {
                itemPosition = transitionAdapter.findPosition(4);
            }
            if (transitionSpinner != null) {
                transitionSpinner.setSelection(itemPosition);
            }
        }

        // UI: Вибро-отклик
        if (vibrationSwitch != null) {
            vibrationSwitch.setChecked(vibration);
        }

        // UI: Сортировка
        if (sortingSwitch != null) {
            sortingSwitch.setChecked(sorting);
        }

        // UI: Восстановление при сбое
        if (exceptionSwitch != null) {
            exceptionSwitch.setChecked(exception);
        }

        // UI: Оповещение об ответе при анимации перехода
        if (alertAnswerSwitch != null) {
            // Only the checked state is restored here; whether the switch is enabled is set later,
            // when the transition selection reaches onItemSelected.
            alertAnswerSwitch.setChecked(alertAnswer);
        }

        // UI: Размер текста вопросов
        setTextSizeLabel(questTextSizeView, questTextSize);

        // UI: Размер текста ответов
        setTextSizeLabel(answerTextSizeView, answerTextSize);

        // UI: Размер текста подсказок
        setTextSizeLabel(revealTextSizeView, revealTextSize);
    }

    /**
     * Задает метку текста, соответствующую размеру текста
     *
     * @param view view метки
     * @param size размер шрифта
     */
    public final void setTextSizeLabel(TextView view, int size) {
        // A missing label view is skipped so the other labels still update.
        if (view == null) {
            return;
        }

        String resourceText = "";
        // Sizes that CrashReporter.isValidSize rejects, such as the loaded default, show the
        // standard label without a number.
        if (CrashReporter.isValidSize(size)) {
            // Мелкий текст
            if (size < 20) {
                resourceText = getResources().getString(R.string.text_size_small);
                resourceText = CrashReporter.formatSize(resourceText, size);
            }
            // Средний текст
            else if (size >= 20 &&
                    size <= 26) {
                resourceText = getResources().getString(R.string.text_size_normal);
                resourceText = CrashReporter.formatSize(resourceText, size);
            }
            // Крупный текст
            else if (size > 26) {
                resourceText = getResources().getString(R.string.text_size_big);
                resourceText = CrashReporter.formatSize(resourceText, size);
            }
        } else {
            resourceText = getResources().getString(R.string.text_size_standard);
        }

        view.setText(resourceText);
    }

    /**
     * Считывает данные из интерфейса
     */
    public final void readViewsToSettings() {
        // UI: Тема
        if (themeSpinner != null) {
            // Only a ThemeItem is accepted, so a null or foreign item leaves the field unchanged.
            Object selectedItem = themeSpinner.getSelectedItem();
            if (selectedItem != null && selectedItem instanceof ThemeItem) {
                ThemeItem item = (ThemeItem) selectedItem;
                theme = item.value;
            }
        }

        // UI: Анимация перехода
        if (transitionSpinner != null) {
            Object selectedItem = transitionSpinner.getSelectedItem();
            if (selectedItem != null && selectedItem instanceof TransitionItem) {
                TransitionItem item = (TransitionItem) selectedItem;
                transition = item.value;
            }
        }

        // UI: Вибро-отклик
        if (vibrationSwitch != null) {
            vibration = vibrationSwitch.isChecked();
        }

        // UI: Сортировка
        if (sortingSwitch != null) {
            sorting = sortingSwitch.isChecked();
        }

        // UI: Восстановление при сбое
        if (exceptionSwitch != null) {
            exception = exceptionSwitch.isChecked();
        }

        // UI: Оповещение об ответе при анимации перехода
        if (alertAnswerSwitch != null) {
            // The alert switch may have been unchecked and disabled by onItemSelected, so false is
            // saved for transitions 1, 2 and 3.
            alertAnswer = alertAnswerSwitch.isChecked();
        }
    }

    /**
     * Сбрасывает прогресс ответов
     */
    public final void resetProgress() {
        // Сбрасываем прогресс ответов
        ProgressDatabase progressDatabase = null;
        try {
            // The database is opened here so that the finally block can close it, even when
            // clearProgress throws.
            progressDatabase = new ProgressDatabase(SettingActivity.this);
            progressDatabase.clearProgress();

            // Отображаем результирующее сообщение
            ToastUtils.showToast(SettingActivity.this, R.string.msg_progress_zero);
        } catch (NullPointerException | IllegalStateException | SQLiteException e) {
            e.printStackTrace();
            // Failures are reported and shown as an error toast instead of crashing the settings
            // screen.
            CrashReporter.reportError(this, TAG, R.string.firebase_database, e);

            // Отображаем сообщение об ошибке
            ToastUtils.showErrorToast(SettingActivity.this, R.string.error_database);
        } finally {
            // Closing can fail too; that error is reported separately so it does not hide a result
            // that was already shown.
            try {
                if (progressDatabase != null) {
                    progressDatabase.close();
                }
            } catch (NullPointerException | SQLiteException e) {
                e.printStackTrace();
                CrashReporter.reportError(this, TAG, R.string.firebase_database, e);
            }
        }
    }

    /**
     * Сохраняет настройки
     */
    public final void savePreferences() {
        // The views are read first so that their current state replaces the fields. If reading
        // fails, whatever the fields already hold is saved.
        try {
            // Считываем данные с формы
            readViewsToSettings();
        } catch (NullPointerException | ClassCastException e) {
            e.printStackTrace();
            CrashReporter.logException("", e);
        }

        // Заносим данные в файл настроек
        SettingsPreferences preferences = new SettingsPreferences(this);
        preferences.putInt("PREF_THEME", theme);
        preferences.putInt("PREF_TRANSITION", transition);
        preferences.putBoolean("PREF_VIBRATION", vibration);
        preferences.putBoolean("PREF_SORTING", sorting);
        preferences.putBoolean("PREF_EXCEPTION", exception);
        preferences.putBoolean("PREF_ALERT_ANSWER", alertAnswer);
        preferences.putInt("PREF_QUEST_TEXT_SIZE", questTextSize);
        preferences.putInt("PREF_ANSWER_TEXT_SIZE", answerTextSize);
        preferences.putInt("PREF_REVEAL_TEXT_SIZE", revealTextSize);

        // Сохраняем настройки
        SharedPreferences.Editor editor = preferences.editor;
        if (editor != null) {
            editor.apply();
            preferences.editor = null;
        }

        // Закрываем
        preferences.close();
    }

    /**
     * Инициализация адаптеров для спинеров
     */
    public final void setupAdapters() {
        // UI: Тема
        if (themeSpinner != null) {
            // Theme items use the values 0 to 27 in order, so the position equals the value here.
            // updateViews still matches by value.
            themeAdapter = new ThemeSpinnerAdapter(this, new ThemeItem[]{
                    new ThemeItem(this, 0),
                    new ThemeItem(this, 1),
                    new ThemeItem(this, 2),
                    new ThemeItem(this, 3),
                    new ThemeItem(this, 4),
                    new ThemeItem(this, 5),
                    new ThemeItem(this, 6),
                    new ThemeItem(this, 7),
                    new ThemeItem(this, 8),
                    new ThemeItem(this, 9),
                    new ThemeItem(this, 10),
                    new ThemeItem(this, 11),
                    new ThemeItem(this, 12),
                    new ThemeItem(this, 13),
                    new ThemeItem(this, 14),
                    new ThemeItem(this, 15),
                    new ThemeItem(this, 16),
                    new ThemeItem(this, 17),
                    new ThemeItem(this, 18),
                    new ThemeItem(this, 19),
                    new ThemeItem(this, 20),
                    new ThemeItem(this, 21),
                    new ThemeItem(this, 22),
                    new ThemeItem(this, 23),
                    new ThemeItem(this, 24),
                    new ThemeItem(this, 25),
                    new ThemeItem(this, 26),
                    new ThemeItem(this, 27)
            });
            themeSpinner.setAdapter(themeAdapter);
        }

        // UI: Анимация перехода
        if (transitionSpinner != null) {
            // Transition items use the values 1 to 7, so position = value - 1, and the stored
            // default 0 has no item of its own.
            transitionAdapter = new TransitionSpinnerAdapter(this, new TransitionItem[]{
                    new TransitionItem(this, 1),
                    new TransitionItem(this, 2),
                    new TransitionItem(this, 3),
                    new TransitionItem(this, 4),
                    new TransitionItem(this, 5),
                    new TransitionItem(this, 6),
                    new TransitionItem(this, 7)
            });
            transitionSpinner.setAdapter(transitionAdapter);
        }
    }

    /**
     * Вызывает диалог выбора изменения размера шрифта
     */
    public final void showFontSizeDialog(int requestCode, int fontSize) {
        // The dialog gets the request code, the current size and the theme through its arguments
        // bundle, so it can be rebuilt with the same values; the tag "font_dialog" names it in the
        // fragment manager.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FontSizeDialog dialog = new FontSizeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("ARGUMENT_REQUEST_CODE", requestCode);
        bundle.putInt("ARGUMENT_TEXT_SIZE", fontSize);
        bundle.putInt("ARGUMENT_THEME", theme);
        dialog.setArguments(bundle);
        dialog.show(fragmentManager, "font_dialog");
    }
}

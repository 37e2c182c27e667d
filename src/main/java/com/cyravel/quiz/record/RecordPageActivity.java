/*
 * Shows the details of one quiz record, chosen by the ID that createIntent puts in the launching
 * intent. onCreate reads the ID and ordinal, finds the views and loads the matching row from the
 * user database. From that row it derives the result, the category title (through the progress
 * DAO), a formatted time and the mode name. Any value it cannot find is shown as a dash by
 * setTextOrDash. Both buttons close the page, and finish is overridden so that closing plays no
 * transition animation.
 */
package com.cyravel.quiz.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.quiz.core.data.user.UserDatabase;
import app.quiz.core.db.dao.ProgressDao;
import app.quiz.core.db.entity.QuizRecord;
import app.quiz.core.model.ProgressData;
import app.quiz.core.pager.TabsAdapter;
import app.quiz.core.util.ResourceHelper;
import app.quiz.core.util.StringUtils;

import com.cyravel.biologyquiz.R;

import java.util.List;

public final class RecordPageActivity extends AppCompatActivity implements View.OnClickListener {

  public static final String className =
      RecordPageActivity.class.getName();

  /**
   * Record ordinal.
   */
  public int ordinal;

  /////////////
  // UI
  /////////////
  public TextView titleView;
  public TextView resultView;
  public TextView categoryView;
  public TextView complexityView;
  public TextView timeView;
  public TextView dateView;
  public Button closeButton;
  public Button deleteButton;

  /////////////
  // Data
  /////////////
  public String title;
  public String category;

  /**
   * The extra keys must match the ones onCreate reads; id is later matched against the database's
   * _id column.
   */
  public static Intent createIntent(Context context, int id, int ordinal) {
    Intent intent = new Intent(context, RecordPageActivity.class);
    intent.putExtra("com.cyravel.quiz.extras.EXTRA_ID", id);
    intent.putExtra("com.cyravel.quiz.extras.EXTRA_ORDINAL", ordinal);

    return intent;
  }

  /**
   * Sets the text, or a dash if the text is not set.
   *
   * @param textView - TextView.
   * @param text     - text.
   */
  public final void setTextOrDash(TextView textView, String text) {
    // A missing view is skipped; null or empty text becomes "-".
    if (textView != null) {
      if (StringUtils.isNotEmpty(text)) {
        textView.setText(text);
      } else {
        textView.setText("-");
      }
    }
  }

  @Override
  public void finish() {
    super.finish();

    // Without animation
    overridePendingTransition(0, 0);
  }

  @Override
  public void onClick(View view) {
    // Skip wrong view
    if (view == null) {
      return;
    }

    switch (view.getId()) {
      case R.id.button_close: {
        finish();
        break;
      }

      case R.id.button_delete: {
        finish();
        break;
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_record);

    // Get intent data
    Intent intent = getIntent();
    // With no intent or no extra, the ID stays 0 and the query still runs with "0".
    int id = 0;
    if (intent != null) {
      // Get item ID
      id = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_ID", 0);
      // Get ordinal item
      ordinal = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_ORDINAL", 0);
    }

    // Init UI
    titleView = (TextView) findViewById(R.id.text_title);
    resultView = (TextView) findViewById(R.id.text_result);
    categoryView = (TextView) findViewById(R.id.text_category);
    complexityView = (TextView) findViewById(R.id.text_complexity);
    timeView = (TextView) findViewById(R.id.text_time);
    dateView = (TextView) findViewById(R.id.text_date);
    closeButton = (Button) findViewById(R.id.button_close);
    deleteButton = (Button) findViewById(R.id.button_delete);
    // The record the ID names, as the records list shows it; with none, the page keeps dashes.
    String result = null;
    String time = null;
    UserDatabase userDatabase = new UserDatabase(this);
    ProgressDao progressDao = new ProgressDao(this);
    try {
      // The ID is passed as a bound argument, so 7 becomes the selection argument "7"; only the
      // first row returned is used.
      List<QuizRecord> records = userDatabase.queryRecords("_id = ?",
          new String[]{String.valueOf(id)});
      if (!records.isEmpty()) {
        QuizRecord record = records.get(0);
        // The value is always turned into text, so a stored 0 shows as "0" rather than a dash.
        result = String.valueOf(record.value);
        ProgressData data = progressDao.getProgress(record.category);
        // A category with no progress row leaves category null, so it shows a dash.
        category = data != null ? data.title : null;
        // A time of 0 or less is treated as unset and shows a dash.
        time = record.time > 0 ? ResourceHelper.formatTime(this, record.time) : null;
        // The mode's name, as the records tab that lists it calls it
        String[] modeNames = getResources().getStringArray(R.array.mode_names);
        // The index of the matching mode picks the name at the same index, for example MODES[2]
        // gives modeNames[2]. If several entries match, the last one wins; with no match, title
        // stays null. mode_names needs an entry at every index of MODES.
        for (int i = 0; i < TabsAdapter.MODES.length; i++) {
          if (TabsAdapter.MODES[i] == record.mode) {
            title = modeNames[i];
          }
        }
      }
    } finally {
      // The finally block closes both stores even if the query throws.
      userDatabase.close();
      progressDao.close();
    }
    // Set text or dash
    setTextOrDash(titleView, title);
    setTextOrDash(resultView, result);
    setTextOrDash(categoryView, category);
    // Complexity and date have no source here, so they always show a dash.
    setTextOrDash(complexityView, null);
    setTextOrDash(timeView, time);
    setTextOrDash(dateView, null);

    if (closeButton != null) {
      closeButton.setOnClickListener(this);
    }
    if (deleteButton != null) {
      deleteButton.setOnClickListener(this);
    }
  }
}

/*
 * Base for the end screens that wires up the errors view once the subclass has set its layout.
 * onPostCreate runs after onCreate, so findViewById already sees the content view. The ids of
 * wrong answers arrive as an int array extra and are passed on unchanged to ShowErrorActivity
 * under the same key.
 */
package app.quiz.core.game.end;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.game.activity.end.error.ShowErrorActivity;

/**
 * Base of the end screens: their layout's "errors" view opens the round's wrong answers
 * (EXTRA_ERRORS) in ShowErrorActivity; it is hidden when there were none.
 */
public class BaseEndActivity extends BaseActivity {

    public static final String EXTRA_ERRORS = "com.cyravel.quiz.extras.EXTRA_ERRORS";

    public View errorsView;

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Declared final so the click listener below can capture it.
        final int[] errors = getIntent().getIntArrayExtra(EXTRA_ERRORS);
        errorsView = findViewById(R.id.text_errors);
        // A layout without text_errors simply gets no errors link.
        if (errorsView == null) {
            return;
        }
        if (errors == null || errors.length == 0) {
            errorsView.setVisibility(View.GONE);
            return;
        }
        errorsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseEndActivity.this, ShowErrorActivity.class);
                intent.putExtra(EXTRA_ERRORS, errors);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CrashReporter.logException("", e);
                }
            }
        });
    }
}

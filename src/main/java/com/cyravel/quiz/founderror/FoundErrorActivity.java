/*
 * Hosts the error-report screen: on creation it hands the activity layout and its title string to
 * the base class's setContentLayout.
 */
package com.cyravel.quiz.founderror;

import android.os.Bundle;

import com.cyravel.biologyquiz.R;

import app.quiz.core.base.BaseActivity;

public class FoundErrorActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        int layoutId = R.layout.activity_found_error;
        int titleId = R.string.title_found_error;
        setContentLayout(layoutId, titleId);
    }
}

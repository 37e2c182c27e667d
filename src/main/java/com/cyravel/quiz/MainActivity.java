package com.cyravel.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.quiz.core.base.BaseActivity;

import com.cyravel.biologyquiz.R;

/**
 * The launcher: a menu with one button for each top-level screen.
 */
public final class MainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_main, R.string.app_name);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}

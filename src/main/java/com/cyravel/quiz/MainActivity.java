/*
 * Opens the launcher menu. onCreate registers the activity as click listener on every id in
 * BUTTONS. onClick maps the clicked id to an intent for one screen, or to a game intent for the
 * errors replay. Each id must exist in activity_main, since a null from findViewById would throw
 * here.
 */
package com.cyravel.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.quiz.core.base.BaseActivity;
import app.quiz.core.base.IntentFactory;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.category.CategoryActivity;
import com.cyravel.quiz.more.MoreActivity;
import com.cyravel.quiz.progress.ProgressActivity;
import com.cyravel.quiz.rating.RatingActivity;
import com.cyravel.quiz.record.RecordActivity;
import com.cyravel.quiz.settings.SettingActivity;

/**
 * The launcher: a menu with one button for each top-level screen.
 */
public final class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public and ordered because the tests click these buttons in this order and expect the
     * matching screen. A new button must be added here, to the layout and to the switch.
     */
    public static final int[] BUTTONS = {R.id.button_category, R.id.button_errors,
            R.id.button_progress, R.id.button_records, R.id.button_rating, R.id.button_settings,
            R.id.button_more};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the lookups below, which find the buttons in this layout.
        setContentLayout(R.layout.activity_main, R.string.app_name);

        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null for an id the switch does not handle, so a stray click starts nothing.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.button_category:
                intent = new Intent(this, CategoryActivity.class);
                break;
            case R.id.button_errors:
                // Mode 3 replays every question answered wrong
                intent = IntentFactory.createGameIntent(this, 3, 0, 0, 0);
                break;
            case R.id.button_progress:
                intent = new Intent(this, ProgressActivity.class);
                break;
            case R.id.button_records:
                intent = new Intent(this, RecordActivity.class);
                break;
            case R.id.button_rating:
                intent = new Intent(this, RatingActivity.class);
                break;
            case R.id.button_settings:
                intent = new Intent(this, SettingActivity.class);
                break;
            case R.id.button_more:
                intent = new Intent(this, MoreActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}

/*
 * Sets the new-quest layout with the offer-quest title and keeps no state of its own.
 */
package com.cyravel.quiz.newquest;

import android.os.Bundle;

import com.cyravel.biologyquiz.R;

import app.quiz.core.base.BaseActivity;

public final class NewQuestActivity extends BaseActivity {
    public static final int defaultValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_new_quest, R.string.title_offer_quest);
    }
}

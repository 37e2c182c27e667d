package com.cyravel.quiz.section;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.quiz.core.base.BaseActivity;
import app.quiz.core.section.SectionFragment;

import com.cyravel.biologyquiz.R;

/**
 * Sections page.
 */
public class SectionActivity extends BaseActivity {

  public static final int DEFAULT_THEME_ID = 0;

  /**
   * The theme ID this activity show the sections.
   */
  public int themeId;

  /**
   * Theme title from previous activity.
   */
  public String themeTitle;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_section,
        R.string.title_select_category);

    // Get data from previous activity.
    Intent intent = getIntent();
    if (intent != null) {
      // A missing extra gives -1, not DEFAULT_THEME_ID.
      themeId = intent.getIntExtra("com.cyravel.quiz.extras.EXTRA_THEME_ID", -1);
      themeTitle = intent.getStringExtra("com.cyravel.quiz.extras.EXTRA_THEME_TITLE");
    }
    // Show the theme title
    if (titleView != null && themeTitle != null) {
      titleView.setText(themeTitle);
    }
    // Attach the fragment if the container is empty
    if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
      SectionFragment sectionFragment = new SectionFragment();

      // Pass theme id argument to the fragment.
      Bundle arguments = new Bundle();
      // The theme ID reaches the fragment only through this argument key.
      arguments.putInt("ARGUMENT_THEME", themeId);
      sectionFragment.setArguments(arguments);

      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction fragmentTransaction =
          fragmentManager.beginTransaction();
      fragmentTransaction.add(R.id.fragment_container, sectionFragment);

      fragmentTransaction.commit();
    }
  }

  /**
   * Runs only when returning from the stopped state, not on first start, so the fragment refreshes
   * its sections then.
   */
  @Override
  public void onRestart() {
    super.onRestart();

    SectionFragment sectionFragment = (SectionFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (sectionFragment != null) {
      sectionFragment.refresh();
    }
  }
}

/*
 * Shows the user's learning progress: a header with avatar, rank, progress bar and percent title
 * above tabbed ProgressFragment pages. onCreate finds the header views, sets up the ViewPager with
 * its adapter and TabLayout, then attaches a tab listener. Fragments report back through the
 * ProgressListener methods: updateProgress fills the header and ends the loading state that
 * isLoading exposes. On each resume after the first, the page currently shown is asked to refresh.
 */
package com.cyravel.quiz.progress;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.progress.ProgressData;
import app.quiz.core.progress.ProgressFragment;
import app.quiz.core.progress.ProgressPagerAdapter;
import app.quiz.core.progress.ProgressTabListener;
import app.quiz.core.util.StringUtils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.cyravel.biologyquiz.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public final class ProgressActivity extends BaseActivity
    implements ProgressFragment.ProgressListener {

  public static final String className = ProgressActivity.class.getName();

  /**
   * Lets onResume skip the resume that directly follows onCreate, when the pages have just been
   * built.
   */
  public boolean isFirstResume = true;

  /**
   * Stays true until the first non-null progress data arrives, and fragments read it through
   * isLoading().
   */
  public boolean isLoading = true;

  public ViewPager viewPager;
  public ProgressPagerAdapter pagerAdapter;
  public TabLayout tabLayout;

  public CollapsingToolbarLayout collapsingToolbar;

  public CircleImageView avatarImage;

  public ProgressBar progressBar;
  public TextView rankText;
  public TextView progressText;

  public String title;

  /**
   * Looks up the pager's current index in the adapter's fragment list; returns null when the pager
   * or adapter is missing, the list is empty, the entry is not a ProgressFragment, or the index is
   * out of range, which is also logged.
   */
  public final ProgressFragment getCurrentFragment() {
    ProgressFragment fragment = null;

    if ((viewPager != null) && (pagerAdapter != null)) {
      final int position = viewPager.getCurrentItem();
      try {
        final List<Fragment> fragments = pagerAdapter.fragments;
        if (fragments != null && !fragments.isEmpty()) {
          final Fragment item = pagerAdapter.fragments.get(position);
          if (item instanceof ProgressFragment) {
            fragment = (ProgressFragment) item;
          }
        }
      } catch (IndexOutOfBoundsException e) {
        e.printStackTrace();

        CrashReporter.logException("", e);
      }
    }

    return fragment;
  }

  /**
   * Also looks up the header views; any that are absent stay null and are skipped in
   * updateProgress.
   */
  public final void initToolbar() {
    final ActionBar toolbar = getSupportActionBar();
    if (toolbar != null) {
      try {
        toolbar.setBackgroundDrawable(getResources().getDrawable(R.drawable.report_high_score_bg));
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();

        CrashReporter.logException("", e);
      }
    }

    collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

    avatarImage = (CircleImageView) findViewById(R.id.circleimage_avatar);

    progressBar = (ProgressBar) findViewById(R.id.progress_learn);

    rankText = (TextView) findViewById(R.id.text_rank);
    progressText = (TextView) findViewById(R.id.text_progress);
  }

  public final void initViewPager() {
    viewPager = (ViewPager) findViewById(R.id.view_pager);
    tabLayout = (TabLayout) findViewById(R.id.tab_layout);

    // Without a pager no adapter is created and the tabs are not linked, though tabLayout may
    // still have been found.
    if (viewPager == null) return;

    final FragmentManager fragmentManager = getSupportFragmentManager();

    pagerAdapter = new ProgressPagerAdapter(this, fragmentManager);

    viewPager.setAdapter(pagerAdapter);

    // setupWithViewPager builds the tabs from the adapter's pages.
    if (tabLayout != null) tabLayout.setupWithViewPager(viewPager);
  }

  @Override
  public boolean isLoading() {
    return isLoading;
  }

  @Override
  public void updateProgress(ProgressData progressData) {
    if (progressData == null) return;

    isLoading = false;

    // The four values are an avatar image resource id, a rank string resource id, a progress
    // drawable resource id and a value for a bar whose maximum is 100.
    final int avatar = progressData.avatar;
    final int rank = progressData.rank;
    final int progressDrawable = progressData.progressDrawable;
    final int progress = progressData.progress;

    // The built-in default is kept if the string resource is missing. For example, a title string
    // "Progress" with progress 42 gives the title "Progress 42%".
    String titleProgress = "Прогресс -";
    try {
      titleProgress = getResources().getString(R.string.title_progress);
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }
    if (StringUtils.isNotEmpty(titleProgress)) {
      title = titleProgress + " " + String.valueOf(progress) + "%";
    }

    try {
      if (avatarImage != null) avatarImage.setImageResource(avatar);
    } catch (Resources.NotFoundException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }

    if (progressBar != null) {
      try {
        final Drawable drawable = getResources().getDrawable(progressDrawable);
        progressBar.setProgressDrawable(drawable);
      } catch (Resources.NotFoundException e) {
        e.printStackTrace();

        CrashReporter.logException("", e);
      } finally {
        progressBar.setProgress(1);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
      }
    }

    try {
      // rank is an int, so setText treats it as a string resource id; an unknown id throws
      // Resources.NotFoundException, which is logged.
      if (rankText != null) rankText.setText(rank);
    } catch (NullPointerException | Resources.NotFoundException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }

    try {
      // If the progress title string is empty, title keeps its value from an earlier call or stays
      // null, and only a non-null title is shown.
      if (title != null) {
        if (progressText != null) progressText.setText(title);

        if (collapsingToolbar != null) collapsingToolbar.setTitle(title);
      }
    } catch (NullPointerException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Passes 0 in place of a title string resource; the collapsing toolbar title is set later by
    // updateProgress.
    setContentLayout(R.layout.activity_progress, 0);

    // Each setup step has its own try, so a failure in one is logged without skipping the steps
    // after it.
    try {
      initToolbar();
    } catch (NullPointerException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }

    try {
      initViewPager();
    } catch (NullPointerException | Resources.NotFoundException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }

    try {
      // The listener gets this activity and the pager, and it is added to tabLayout after
      // initViewPager has looked both up.
      if ((tabLayout != null) || (viewPager != null)) {
        final ProgressTabListener tabClickListener =
            new ProgressTabListener(this, viewPager);

        tabLayout.addOnTabSelectedListener(tabClickListener);
      }
    } catch (NullPointerException e) {
      e.printStackTrace();

      CrashReporter.logException("", e);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The first resume follows onCreate and is skipped; later resumes pass POSITION_REFRESH to the
    // page currently shown.
    if (isFirstResume) isFirstResume = false;
    else {
      final ProgressFragment fragment = getCurrentFragment();
      if (fragment != null) {
        fragment.setPosition(ProgressFragment.POSITION_REFRESH);
      }
    }
  }
}

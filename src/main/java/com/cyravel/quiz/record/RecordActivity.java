/*
 * Sets up a tabbed pager of record pages and refreshes the visible page when the user comes back
 * to this screen. onCreate builds a RecordPagerAdapter over the support fragment manager, attaches
 * it to the ViewPager and, if the layout has a TabLayout, links the tabs to the pager. The
 * skipRefresh flag ties the two callbacks together: the first onResume, which follows onCreate,
 * only clears it, and every later onResume refreshes the fragment at the pager's current index.
 */
package com.cyravel.quiz.record;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.record.RecordFragment;
import app.quiz.core.record.RecordPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.cyravel.biologyquiz.R;

import java.util.List;

/**
 * Record page.
 */
public final class RecordActivity extends BaseActivity {

  /**
   * Records pager.
   */
  public ViewPager pager;
  /**
   * Records pager adapter.
   */
  public RecordPagerAdapter pagerAdapter;
  /**
   * Skip the content refresh on the first resume.
   */
  public boolean skipRefresh = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentLayout(R.layout.activity_record,
        R.string.title_records);

    pager = findViewById(R.id.view_pager);

    TabLayout tabLayout = findViewById(R.id.tab_layout);

    if (pager != null) {
      FragmentManager fragmentManager = getSupportFragmentManager();

      pagerAdapter = new RecordPagerAdapter(this, fragmentManager);

      pager.setAdapter(pagerAdapter);

      if (tabLayout != null) {

        setupTabLayout(tabLayout);

        tabLayout.setupWithViewPager(pager);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The first resume comes right after onCreate has built the pages, so there is nothing to
    // refresh yet.
    if (!skipRefresh) {
      // Refresh the current page
      if (pager != null && pagerAdapter != null) {
        int pagerIndex = pager.getCurrentItem();

        RecordFragment fragment = null;
        // If the adapter's fragment list is shorter than the current index (for example, 2
        // fragments with index 2), get throws; the error is logged, fragment stays null and no
        // page is refreshed.
        try {
          List<Fragment> fragments = pagerAdapter.fragments;
          if (fragments != null && !fragments.isEmpty()) {
            Fragment pageFragment = pagerAdapter.fragments.get(pagerIndex);
            if (pageFragment instanceof RecordFragment) {
              fragment = (RecordFragment) pageFragment;
            }
          }
        } catch (IndexOutOfBoundsException exception) {
          exception.printStackTrace();
          CrashReporter.logException("", exception);
        }
        if (fragment != null) {
          fragment.refresh(1);
        }
      }
    } else {
      skipRefresh = false;
    }
  }
}

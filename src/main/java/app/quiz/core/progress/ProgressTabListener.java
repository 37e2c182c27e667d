/*
 * Moves the pager to the page at the selected tab's position, so the tab order and the page order
 * must agree; unselecting or reselecting a tab does nothing.
 */
package app.quiz.core.progress;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the page of the chosen tab.
 */
public class ProgressTabListener implements TabLayout.OnTabSelectedListener {

    public final ViewPager viewPager;

    /**
     * The caller passes its screen as context; the pager is all the listener needs.
     */
    public ProgressTabListener(Context context, ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab's position is used directly as the page index, with no mapping between them.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

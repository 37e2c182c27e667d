package app.quiz.core.progress;

import androidx.viewpager.widget.ViewPager;

import com.cyravel.quiz.progress.ProgressActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Shows the page of the chosen tab and reloads it, since a record reset on another page can
 * change its figures (a reset also clears the category's section ids).
 */
public class ProgressTabListener implements TabLayout.OnTabSelectedListener {

    public final ProgressActivity activity;
    public final ViewPager viewPager;

    public ProgressTabListener(ProgressActivity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());

        ProgressFragment fragment = activity.getCurrentFragment();
        if (fragment != null) {
            fragment.setPosition(ProgressFragment.POSITION_REFRESH);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

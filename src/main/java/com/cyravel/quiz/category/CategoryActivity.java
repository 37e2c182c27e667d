/*
 * Shows the category screen as tabbed pages in a view pager backed by a TabsAdapter. onCreate sets
 * the layout and then builds the pager, storing viewPager and adapter in fields. onRestart reads
 * those fields to find the page on screen and calls updateMode on it.
 */
package com.cyravel.quiz.category;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.log.crash.CrashReporter;
import app.quiz.core.base.BaseActivity;
import app.quiz.core.pager.PageFragment;
import app.quiz.core.pager.TabsAdapter;

import com.google.android.material.tabs.TabLayout;
import com.cyravel.biologyquiz.R;

import java.util.List;

public final class CategoryActivity extends BaseActivity {

    public static final String TAG = CategoryActivity.class.getName();

    public ViewPager viewPager;
    public TabsAdapter adapter;

    /**
     * If the layout has no view pager, this returns early and adapter stays null, so onRestart
     * does nothing.
     */
    public final void setupViewPager() {
        viewPager = findViewById(R.id.view_pager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);

        if (viewPager == null) {
            return;
        }

        adapter = new TabsAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);

            setupTabLayout(tabLayout);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before setupViewPager, because findViewById searches this content layout.
        setContentLayout(R.layout.activity_category, R.string.title_select_category);
        try {
            setupViewPager();
        } catch (NullPointerException e) {
            e.printStackTrace();
            CrashReporter.logException(null, e);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Either field may still be null if setupViewPager returned early or threw.
        if (viewPager != null && adapter != null) {
            int currentItem = viewPager.getCurrentItem();

            // Refresh the currently visible page, if it is a PageFragment
            PageFragment pageFragment = null;
            try {
                List<Fragment> fragments = adapter.fragments;
                if (fragments != null && !fragments.isEmpty()) {
                    // currentItem indexes adapter.fragments; if the list is shorter, for example
                    // index 3 in a three-item list, the exception is logged and no page is
                    // refreshed.
                    Fragment fragment = adapter.fragments.get(currentItem);
                    if (fragment instanceof PageFragment) {
                        pageFragment = (PageFragment) fragment;
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                CrashReporter.logException("", e);
            }
            if (pageFragment != null) {
                // Only the visible page is refreshed; the other pages are left as they are.
                pageFragment.updateMode(1);
            }
        }
    }
}

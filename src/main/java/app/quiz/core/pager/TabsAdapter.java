/*
 * Supplies CategoryActivity's pager with one PageFragment for each entry of MODES, titled from
 * R.array.mode_names; subclasses pass their own titles and fill fragments themselves. The page
 * count follows fragments, not titles, so there must be at least one title for each page.
 */
package app.quiz.core.pager;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CategoryActivity's pages: one PageFragment for each way to play a category. The records and
 * progress screens page the same way.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    /**
     * The mode of each page, in the order of the titles in R.array.mode_names.
     */
    public static final int[] MODES = {0, 1, 2, 4};

    /**
     * Holds the fragment for each position; instantiateItem keeps it pointing at the fragment
     * actually shown.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final CharSequence[] titles;

    public TabsAdapter(Context context, FragmentManager fragmentManager) {
        this(fragmentManager, context.getResources().getStringArray(R.array.mode_names));
        for (int mode : MODES) {
            fragments.add(PageFragment.newInstance(mode));
        }
    }

    /**
     * For the other tabbed screens, which add one page for each title, in order.
     */
    protected TabsAdapter(FragmentManager fragmentManager, CharSequence[] titles) {
        // With this behaviour only the page on screen is resumed, and the other pages stay
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * A fragment the manager restored (after the screen was rebuilt) takes the place of the new
     * one in fragments, so the activity refreshes the page that is really shown.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // super may return an existing fragment found by its tag instead of calling getItem, and
        // storing it here keeps later lookups on the live fragment.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

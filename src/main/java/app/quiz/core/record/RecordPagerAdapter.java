package app.quiz.core.record;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecordActivity's pages: one RecordFragment for each mode GameActivity saves records for.
 */
public class RecordPagerAdapter extends FragmentPagerAdapter {

    /**
     * The mode of each page, in the order of the titles in R.array.mode_names.
     */
    public static final int[] MODES = {0, 1, 2, 4};

    public final List<Fragment> fragments = new ArrayList<>();
    public final String[] titles;

    public RecordPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        titles = context.getResources().getStringArray(R.array.mode_names);
        for (int mode : MODES) {
            fragments.add(RecordFragment.newInstance(mode));
        }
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

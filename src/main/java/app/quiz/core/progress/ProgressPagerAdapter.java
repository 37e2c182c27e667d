package app.quiz.core.progress;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One progress page for each game mode that keeps progress.
 */
public class ProgressPagerAdapter extends FragmentPagerAdapter {

    /**
     * Modes with progress: 0 the scored round, 2 training, 4 sections.
     */
    public static final int[] MODES = {0, 2, 4};

    public static final int[] TITLES = {R.string.tab_progress_quiz, R.string.tab_progress_training,
            R.string.tab_progress_sections};

    public final Context context;

    /**
     * The pages in tab order.
     */
    public final List<Fragment> fragments = new ArrayList<>();

    public ProgressPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        for (int mode : MODES) {
            fragments.add(ProgressFragment.newInstance(mode));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * After the screen is rebuilt the fragment manager hands back the pages it kept, so the list
     * holds the pages actually shown.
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
        return context.getString(TITLES[position]);
    }
}

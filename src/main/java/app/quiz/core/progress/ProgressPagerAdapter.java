/*
 * Builds the progress screen's pages: three tab titles and, in the same order, one
 * ProgressFragment for each mode in MODES, so tab i shows mode MODES[i].
 */
package app.quiz.core.progress;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.quiz.core.pager.TabsAdapter;

import com.cyravel.biologyquiz.R;

/**
 * One progress page for each game mode that keeps progress.
 */
public class ProgressPagerAdapter extends TabsAdapter {

    /**
     * Modes with progress: 0 the scored round, 2 training, 4 sections.
     */
    public static final int[] MODES = {0, 2, 4};

    public ProgressPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, new CharSequence[]{context.getString(R.string.tab_progress_quiz),
                context.getString(R.string.tab_progress_training),
                context.getString(R.string.tab_progress_sections)});
        for (int mode : MODES) {
            // The loop order must match the titles passed above, so adding a mode means adding a
            // title at the same index.
            fragments.add(ProgressFragment.newInstance(mode));
        }
    }
}

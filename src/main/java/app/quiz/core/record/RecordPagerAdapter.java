/*
 * Builds the record screen's tab pager, titling its tabs from the mode_names string array and
 * giving it one RecordFragment per mode.
 */
package app.quiz.core.record;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import app.quiz.core.pager.TabsAdapter;

import com.cyravel.biologyquiz.R;

/**
 * RecordActivity's pages: one RecordFragment for each mode GameActivity saves records for.
 */
public class RecordPagerAdapter extends TabsAdapter {

    public RecordPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager, context.getResources().getStringArray(R.array.mode_names));
        // Each entry of MODES gets its own RecordFragment, added to fragments in iteration order.
        for (int mode : MODES) {
            fragments.add(RecordFragment.newInstance(mode));
        }
    }
}

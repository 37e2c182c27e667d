/*
 * Maps a progress percent to a rank, given as a name and an avatar resource, and to a progress bar
 * drawable; the three arrays are read with the same band index, so they must keep equal lengths.
 */
package app.quiz.core.rank;

import com.cyravel.biologyquiz.R;

/**
 * The rank earned for a percent of progress: its name and avatar.
 */
public class ProgressRank {

    /**
     * The lowest percent of each band, ascending; the last band is reached only at 100%.
     */
    public static final int[] BANDS = {0, 20, 40, 60, 80, 100};

    public static final int[] NAMES = {R.string.rank_0, R.string.rank_1, R.string.rank_2,
            R.string.rank_3, R.string.rank_4, R.string.rank_5};

    public static final int[] AVATARS = {R.drawable.rank_avatar_0, R.drawable.rank_avatar_1,
            R.drawable.rank_avatar_2, R.drawable.rank_avatar_3, R.drawable.rank_avatar_4,
            R.drawable.rank_avatar_5};

    public final int nameRes;
    public final int avatar;

    public ProgressRank(int progress) {
        int band = 0;
        // Steps up while the next band's lower bound is reached: 45 passes 20 and 40 but not 60,
        // so band 2; 100 ends at band 5; any value below 20, negative ones too, stays at band 0.
        while (band + 1 < BANDS.length && progress >= BANDS[band + 1]) {
            band++;
        }
        nameRes = NAMES[band];
        avatar = AVATARS[band];
    }

    /**
     * The progress bar's drawable for a percent: red below a third, amber below two thirds,
     * green above.
     */
    public static int getDrawableRes(int progress) {
        // The first medium value is 34 and the first high value is 67, so 33 is low and 66 is
        // medium.
        if (progress < 34) {
            return R.drawable.progress_low;
        }
        if (progress < 67) {
            return R.drawable.progress_medium;
        }
        return R.drawable.progress_high;
    }
}

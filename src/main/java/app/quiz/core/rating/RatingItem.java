/*
 * Resolves a leaderboard number to the string resources of its title and its id; both arrays are
 * indexed by the number minus one.
 */
package app.quiz.core.rating;

import com.cyravel.biologyquiz.R;

/**
 * One of the four leaderboards, numbered 1 to 4: its title and its Play Games id.
 */
public class RatingItem {

    private static final int[] TITLES = {
            R.string.rating_title_1, R.string.rating_title_2, R.string.rating_title_3, R.string.rating_title_4
    };
    private static final int[] LEADERBOARDS = {
            R.string.leaderboard_1, R.string.leaderboard_2, R.string.leaderboard_3, R.string.leaderboard_4
    };

    public final int titleRes;
    public final int leaderboardRes;

    public RatingItem(int number) {
        // Numbers outside 1 to 4 throw ArrayIndexOutOfBoundsException; 1 maps to index 0 and 4 to
        // index 3.
        titleRes = TITLES[number - 1];
        leaderboardRes = LEADERBOARDS[number - 1];
    }
}

package app.quiz.core.rank;

import static org.junit.Assert.assertEquals;

import com.cyravel.biologyquiz.R;

import org.junit.Test;

public class ProgressRankTest {

    @Test
    public void bandsStartAtTheirLowestPercentAndTheTopRankNeedsAll() {
        int[][] cases = {{0, R.string.rank_0}, {19, R.string.rank_0}, {20, R.string.rank_1},
                {59, R.string.rank_2}, {60, R.string.rank_3}, {99, R.string.rank_4},
                {100, R.string.rank_5}};
        for (int[] c : cases) {
            assertEquals("percent " + c[0], c[1], new ProgressRank(c[0]).nameRes);
        }
        assertEquals(R.drawable.rank_avatar_5, new ProgressRank(100).avatar);
    }

    @Test
    public void barColourChangesAtAThirdAndTwoThirds() {
        assertEquals(R.drawable.progress_low, ProgressRank.getDrawableRes(33));
        assertEquals(R.drawable.progress_medium, ProgressRank.getDrawableRes(34));
        assertEquals(R.drawable.progress_medium, ProgressRank.getDrawableRes(66));
        assertEquals(R.drawable.progress_high, ProgressRank.getDrawableRes(67));
    }
}

/*
 * Header values for one overall percent: the avatar and the rank name resource come from a
 * ProgressRank built for that percent, and the bar drawable comes from ProgressRank.getDrawableRes
 * for the same value.
 */
package app.quiz.core.progress;

import app.quiz.core.rank.ProgressRank;

/**
 * The progress screen's header: avatar, rank name, progress bar drawable and the percent.
 */
public class ProgressData {

    public final int avatar;
    public final int rank;
    public final int progressDrawable;
    public final int progress;

    public ProgressData(int progress) {
        ProgressRank progressRank = new ProgressRank(progress);
        this.avatar = progressRank.avatar;
        this.rank = progressRank.nameRes;
        this.progressDrawable = ProgressRank.getDrawableRes(progress);
        this.progress = progress;
    }
}

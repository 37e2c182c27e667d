/*
 * Holds a category's question total and its best counts for modes 0, 2 and 4, and turns a mode's
 * count into a capped whole percent of the total.
 */
package app.quiz.core.model;

/**
 * A category's question total and its best counts in the modes the progress screen shows.
 */
public final class ProgressCounts {

    public final int total;
    /** Mode 0. */
    public final int choiceCount;
    /** Mode 2. */
    public final int assembleCount;
    /** Mode 4. */
    public final int matchCount;

    public ProgressCounts(int total, int choiceCount, int assembleCount, int matchCount) {
        this.total = total;
        this.choiceCount = choiceCount;
        this.assembleCount = assembleCount;
        this.matchCount = matchCount;
    }

    /**
     * The count of a mode; 0 for modes without progress.
     */
    public int getAnswerCount(int mode) {
        // Modes 1 and 3, and any other value, have no stored count and so read as 0.
        switch (mode) {
            case 0:
                return choiceCount;
            case 2:
                return assembleCount;
            case 4:
                return matchCount;
            default:
                return 0;
        }
    }

    /**
     * The mode's count as a whole percent of total, from 0 to 100; 0 for an empty category.
     */
    public int getPercent(int mode) {
        if (total <= 0) {
            return 0;
        }
        // Integer division truncates and the cap covers counts above total: 7 of 20 gives 35, 1 of
        // 3 gives 33, and 25 of 20 gives 100.
        return Math.min(100, getAnswerCount(mode) * 100 / total);
    }
}

/*
 * Decides completion from a count and a total only; the mode argument is accepted but does not
 * change the result.
 */
package app.quiz.core.record;

/**
 * When a category counts as done.
 */
public final class ProgressRules {

    private ProgressRules() {
    }

    /**
     * A category is completed in a mode once count reaches its total of questions (the same rule
     * in every mode); an empty category never is.
     */
    public static boolean isCompleted(int mode, int count, int total) {
        return total > 0 && count >= total;
    }
}

/*
 * Holds fixed best values for each mode and returns one of them, capped at total, for a given mode
 * number.
 */
package app.quiz.core.record;

/**
 * A category's best values in the modes that save records (0, 1, 2 and 4), out of total questions.
 */
public final class ProgressRecord {

    public final int total;
    public final int choice;
    public final int timed;
    public final int training;
    public final int section;

    public ProgressRecord(int total, int choice, int timed, int training, int section) {
        this.total = total;
        this.choice = choice;
        this.timed = timed;
        this.training = training;
        this.section = section;
    }

    /**
     * The best value of a mode, at most total; 0 for a mode without records.
     */
    public int forMode(int mode) {
        int value;
        // Mode 3 has no field, so it falls to default along with any other number.
        switch (mode) {
            case 0:
                value = choice;
                break;
            case 1:
                value = timed;
                break;
            case 2:
                value = training;
                break;
            case 4:
                value = section;
                break;
            default:
                value = 0;
        }
        // The cap keeps a stored value within the question count: section 12 with total 10 gives
        // 10.
        return Math.min(value, total);
    }
}

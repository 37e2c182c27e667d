/*
 * Joins two counts with a slash, with no range check: format(3, 10) gives "3/10".
 */
package app.quiz.core.util;

/**
 * The round's progress as "current/total".
 */
public final class CounterFormat {

    private CounterFormat() {
    }

    public static String format(int current, int total) {
        return current + "/" + total;
    }
}

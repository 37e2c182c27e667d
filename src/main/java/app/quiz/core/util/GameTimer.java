/*
 * Shared static fields with no logic; any code may set them, and their values last only as long as
 * the process.
 */
package app.quiz.core.util;

/**
 * When the running round started and ended, in milliseconds.
 */
public final class GameTimer {

    public static long startTime;
    public static long endTime;
    public static long elapsed;

    private GameTimer() {
    }
}

/*
 * Runs once per timer tick: it refreshes the shown time and, once time is over, stops refreshTimer
 * and ends the round.
 */
package app.quiz.core.game.screen;

import com.cyravel.quiz.game.activity.GameActivity;

/**
 * A second of the round passed: shows the time left and ends the round when it ran out.
 */
public final class TimerTickRunnable implements Runnable {

    public final GameActivity activity;

    public TimerTickRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.updateTimer();
        if (activity.isTimeOver()) {
            // refreshTimer may be null; when it is set, it is cancelled before finishRound runs.
            if (activity.refreshTimer != null) {
                activity.refreshTimer.cancel();
            }
            activity.finishRound();
        }
    }
}

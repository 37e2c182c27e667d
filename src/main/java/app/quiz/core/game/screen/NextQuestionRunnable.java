/*
 * Moves a round on after an answer: it clears the answer state, then ends the round through
 * finishRound when time is over, or shows the next question otherwise.
 */
package app.quiz.core.game.screen;

import com.cyravel.quiz.game.activity.GameActivity;

/**
 * After an answer: the next question, or the round's end once mistakes or time ran out.
 */
public final class NextQuestionRunnable implements Runnable {

    public final GameActivity activity;

    public NextQuestionRunnable(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Leaving or finishing: the dialog or the end screen takes over. Once the next question
        // came (after the leave dialog), a later run does nothing.
        if (activity.exiting || activity.isFinishing() || !activity.answered) {
            return;
        }
        // Cleared on both branches, before the round ends or the next question is shown.
        activity.resetAnswers();
        if (activity.isTimeOver()) {
            activity.finishRound();
        } else {
            activity.showQuestion();
        }
    }
}

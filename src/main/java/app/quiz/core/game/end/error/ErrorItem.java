/*
 * Immutable pair of a question's text and its right answer, built by ProgressDao.loadErrors and
 * shown by ErrorAdapter.
 */
package app.quiz.core.game.end.error;

/**
 * A question answered wrong, with its right answer.
 */
public final class ErrorItem {

    public final String question;
    public final String answer;

    public ErrorItem(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }
}

package app.quiz.core.game.end.error;

/**
 * A question answered wrong, with its right answer.
 */
public final class ErrorItem {

    public final int id;
    public final String question;
    public final String answer;

    public ErrorItem(int id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }
}

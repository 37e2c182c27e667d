/*
 * Holds one question as read from the content database. isRight compares a tapped button's text
 * with the stored right answer, and isValid checks the shape a question needs before it can be
 * played. The answers list is kept as passed in, not copied, so sorting it elsewhere changes this
 * question.
 */
package app.quiz.core.game;

import app.quiz.core.util.StringUtils;

import java.util.List;

/**
 * A question with its four answers; {@link #answer} is the text of the right one.
 */
public final class Quest {

    public final int id;
    public final String text;
    public final String answer;
    public final List<String> answers;

    public Quest(int id, String text, List<String> answers, String answer) {
        this.id = id;
        this.text = text;
        this.answers = answers;
        this.answer = answer;
    }

    public List<String> getAnswers() {
        return answers;
    }

    /**
     * True when the given answer text is the right one.
     */
    public boolean isRight(String text) {
        // Matching is by exact text, so a button must show the answer string unchanged. Text that
        // StringUtils.hasText rejects never counts as right.
        return StringUtils.hasText(text) && text.equals(answer);
    }

    /**
     * A question can be played when it has text and four answers, one of them the right one.
     */
    public boolean isValid() {
        return StringUtils.hasText(text) && answers != null && answers.size() == 4
                && StringUtils.hasText(answer) && answers.contains(answer);
    }
}

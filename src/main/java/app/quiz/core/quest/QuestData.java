/*
 * Holds one user-offered question as plain public fields with no checks; any field left unset is
 * null.
 */
package app.quiz.core.quest;

/**
 * A question offered by a user: its text, the right answer, three wrong ones and the author.
 */
public class QuestData {

    public String question;
    public String trueAnswer;
    public String twoAnswer;
    public String threeAnswer;
    public String fourAnswer;
    public String author;
}

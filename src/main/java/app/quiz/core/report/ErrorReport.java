package app.quiz.core.report;

/**
 * An error the user reports: the name of its type and the user's description.
 */
public class ErrorReport {

    public String type;
    public String text;
}

package app.quiz.core.report;

import android.content.Context;

import com.cyravel.biologyquiz.R;

/**
 * A kind of error the user can report: 1 an error in a question, any other value an error in the
 * app.
 */
public class ErrorType {

    public final String name;

    public ErrorType(Context context, int type) {
        name = context.getString(type == 1 ? R.string.error_type_quest : R.string.error_type_app);
    }

    /**
     * The spinner shows this.
     */
    @Override
    public String toString() {
        return name;
    }
}

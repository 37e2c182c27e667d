package app.quiz.core.report;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The error-type spinner's list, each type shown by its name.
 */
public class ErrorTypeAdapter extends ArrayAdapter<ErrorType> {

    public ErrorTypeAdapter(Context context, ErrorType[] types) {
        super(context, android.R.layout.simple_spinner_item, types);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}

/*
 * Holds one pause choice and its shown title, which toString returns for list display.
 */
package app.quiz.core.settings.item;

import android.content.Context;

import com.cyravel.biologyquiz.R;

/**
 * A pause between answer and next question: value 1 to 7 (the game waits 0.1 to 4 s; 1 to 3 are
 * too short for the answer alert).
 */
public class TransitionItem {

    public final int value;
    public final String title;

    public TransitionItem(Context context, int value) {
        this.value = value;
        // The stored value is 1-based while the array is 0-based: value 4 reads entry 3, and value
        // 0 throws.
        title = context.getResources().getStringArray(R.array.transition_names)[value - 1];
    }

    @Override
    public String toString() {
        return title;
    }
}

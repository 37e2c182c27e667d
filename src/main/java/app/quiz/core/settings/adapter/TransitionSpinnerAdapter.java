/*
 * Shows TransitionItem entries in a spinner and maps a stored value back to a spinner position.
 */
package app.quiz.core.settings.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.quiz.core.settings.item.TransitionItem;

import com.cyravel.biologyquiz.R;

/**
 * The transition spinner's list: each pause by its title.
 */
public class TransitionSpinnerAdapter extends ArrayAdapter<TransitionItem> {

    private final TransitionItem[] items;

    public TransitionSpinnerAdapter(Context context, TransitionItem[] items) {
        super(context, R.layout.item_spinner, items);
        setDropDownViewResource(R.layout.item_spinner_dropdown);
        this.items = items;
    }

    /**
     * The position of the item with this value; 0 (the first item) when there is none.
     */
    public int findPosition(int value) {
        // A linear scan where the first match wins on duplicate values: for values 5, 7, 7, asking
        // for 7 gives position 1.
        for (int position = 0; position < items.length; position++) {
            if (items[position].value == value) {
                return position;
            }
        }
        return 0;
    }
}

/*
 * Shows ThemeItem entries in a spinner using the app's item and drop-down layouts, and keeps the
 * array in a public field next to the adapter's own copy of the list.
 */
package app.quiz.core.settings.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.quiz.core.settings.item.ThemeItem;

import com.cyravel.biologyquiz.R;

/**
 * The theme spinner's list: each theme by its name.
 */
public class ThemeSpinnerAdapter extends ArrayAdapter<ThemeItem> {

    public final ThemeItem[] items;

    public ThemeSpinnerAdapter(Context context, ThemeItem[] items) {
        super(context, R.layout.item_spinner, items);
        setDropDownViewResource(R.layout.item_spinner_dropdown);
        this.items = items;
    }
}

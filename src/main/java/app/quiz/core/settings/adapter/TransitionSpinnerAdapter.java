package app.quiz.core.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.quiz.core.settings.item.TransitionItem;

import com.cyravel.biologyquiz.R;

/**
 * The transition spinner's list: each pause by its title.
 */
public class TransitionSpinnerAdapter extends BaseAdapter {

    private final TransitionItem[] items;
    private final LayoutInflater inflater;

    public TransitionSpinnerAdapter(Context context, TransitionItem[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The position of the item with this value; 0 (the first item) when there is none.
     */
    public int findPosition(int value) {
        for (int position = 0; position < items.length; position++) {
            if (items[position].value == value) {
                return position;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public TransitionItem getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return items[position].value;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.item_spinner, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(R.layout.item_spinner_dropdown, position, convertView, parent);
    }

    private View bind(int layoutRes, int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null
                ? convertView : inflater.inflate(layoutRes, parent, false));
        view.setText(items[position].title);
        return view;
    }
}

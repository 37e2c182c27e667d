package app.quiz.core.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.quiz.core.settings.item.ThemeItem;

import com.cyravel.biologyquiz.R;

/**
 * The theme spinner's list: each theme by its name.
 */
public class ThemeSpinnerAdapter extends BaseAdapter {

    public final ThemeItem[] items;
    private final LayoutInflater inflater;

    public ThemeSpinnerAdapter(Context context, ThemeItem[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public ThemeItem getItem(int position) {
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
        view.setText(items[position].name);
        return view;
    }
}

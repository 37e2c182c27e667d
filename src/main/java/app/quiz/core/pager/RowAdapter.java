/*
 * A generic text-row adapter: each row is a String array, and each holder caches one TextView per
 * id in textIds, so binding is a plain copy from index to index. The listener receives the adapter
 * position of a tapped row.
 */
package app.quiz.core.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of text for the category, section and record lists: a row's texts go into the item
 * layout's text views in the order of textIds, and a tap reports the row's position.
 */
public class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

    public interface Listener {
        void onRowClick(int position);
    }

    public final int layoutRes;
    public final int[] textIds;
    public final Listener listener;
    public List<String[]> rows = new ArrayList<>();

    public RowAdapter(int layoutRes, int[] textIds, Listener listener) {
        this.layoutRes = layoutRes;
        this.textIds = textIds;
        this.listener = listener;
    }

    public void setRows(List<String[]> rows) {
        // The given list is kept as it is, not copied, and every row is redrawn.
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        RowHolder holder = new RowHolder(view, textIds);
        // The listener is set once per holder and reads the position at tap time, so a recycled
        // holder reports the row it currently shows.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or is not laid out yet, so the tap is
            // dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onRowClick(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        String[] texts = rows.get(position);
        // A row's j-th text goes into the view for textIds[j]; a row must not have more texts than
        // there are ids.
        for (int i = 0; i < texts.length; i++) {
            holder.texts[i].setText(texts[i]);
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static class RowHolder extends RecyclerView.ViewHolder {

        public final TextView[] texts;

        public RowHolder(View view, int[] textIds) {
            super(view);
            texts = new TextView[textIds.length];
            for (int i = 0; i < textIds.length; i++) {
                texts[i] = view.findViewById(textIds[i]);
            }
        }
    }
}

/*
 * Binds an array of MoreItem entries to item_more rows and, on a tap, starts the activity class
 * the tapped item names, using the adapter's context.
 */
package app.quiz.core.more;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravel.biologyquiz.R;

/**
 * The "more" list: one row for each item; a tap opens the item's screen. MoreActivity clears
 * context and items when it is destroyed.
 */
public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {

    public Context context;
    public MoreItem[] items;

    public MoreAdapter(Context context, MoreItem[] items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_more, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final MoreItem item = items[position];
        holder.titleText.setText(item.title);
        // A new listener is set on every bind and captures this position's item, so a recycled row
        // opens the screen of the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap after context was cleared does nothing instead of starting an activity.
                if (context != null) {
                    context.startActivity(new Intent(context, item.screen));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A cleared or absent items array shows an empty list.
        return items == null ? 0 : items.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.text_title);
        }
    }
}

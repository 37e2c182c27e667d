/*
 * Lists the leaderboards in a RecyclerView. Each row shows its item's title, and a tap resolves
 * the item's leaderboard string resource to an id and hands that id to the listener, which is the
 * same object as the context.
 */
package app.quiz.core.rating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyravel.biologyquiz.R;

import java.util.List;

/**
 * The leaderboards; a tap opens one through the listener (the screen that made the adapter).
 */
public class RatingAdapter extends RecyclerView.Adapter<RatingAdapter.ViewHolder> {

    public interface Listener {
        void openLeaderboard(String leaderboardId);
    }

    public Context context;
    public Listener listener;
    public List<RatingItem> items;

    /**
     * The type bound makes the caller pass one object that is both a Context and a Listener, so
     * both fields are set from it.
     */
    public <T extends Context & Listener> RatingAdapter(T context, List<RatingItem> items) {
        this.context = context;
        this.listener = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rating, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RatingItem item = items.get(position);
        holder.titleView.setText(item.titleRes);
        holder.itemView.setOnClickListener(view -> {
            // The screen drops the listener when it is destroyed.
            if (listener != null) {
                // The id is read from the tapped view's context at tap time, not at bind time.
                listener.openLeaderboard(view.getContext().getString(item.leaderboardRes));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_title);
        }
    }
}

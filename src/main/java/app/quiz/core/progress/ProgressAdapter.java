/*
 * Lists every category with its percent for one mode, taken from getCounts().getPercent(mode), and
 * opens ProgressPageActivity with the tapped category's id and this mode. The bar drawable comes
 * from ProgressRank for the same percent, so the bar follows the number in the text.
 */
package app.quiz.core.progress;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.model.ProgressData;
import app.quiz.core.rank.ProgressRank;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.progress.ProgressPageActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A progress page's rows: a category's title and its percent in the page's mode. A tap opens
 * the category's figures.
 */
public class ProgressAdapter extends RecyclerView.Adapter<ProgressAdapter.ViewHolder> {

    public final int mode;
    public final List<ProgressData> items = new ArrayList<>();

    public ProgressAdapter(int mode) {
        this.mode = mode;
    }

    /**
     * The new items are copied into the adapter's own list, so later changes to the caller's list
     * are not shown until setItems is called again.
     */
    public void setItems(List<ProgressData> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProgressData item = items.get(position);
        // For example, 7 of 20 questions in this mode shows 35% and calls setProgress(35).
        int percent = item.getCounts().getPercent(mode);
        Context context = holder.itemView.getContext();

        // The id is stored on the holder at bind time, so the click handler opens the category the
        // row now shows.
        holder.categoryId = item.categoryId;
        holder.titleView.setText(item.title);
        holder.percentView.setText(percent + "%");
        // The drawable is set on every bind because a recycled row may have shown another percent.
        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(context, ProgressRank.getDrawableRes(percent)));
        holder.progressBar.setProgress(percent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * An inner class, not a static one, so that the click handler can read the adapter's mode.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView percentView;
        public final ProgressBar progressBar;
        public int categoryId;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_title);
            percentView = itemView.findViewById(R.id.text_percent);
            progressBar = itemView.findViewById(R.id.progress);
            // Registered once in the constructor; each tap reads categoryId, which every bind
            // updates.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ProgressPageActivity.class);
            intent.putExtra("com.cyravel.quiz.extras.EXTRA_ID", categoryId);
            intent.putExtra("com.cyravel.quiz.extras.EXTRA_MODE", mode);
            v.getContext().startActivity(intent);
        }
    }
}

/*
 * Shows the treat list. Each row is inflated from item_thank, filled from a ThankItem and its
 * store details, and forwards taps to ThankCallback. The fields are public so the owning screen
 * can null them. The adapter tolerates a null item list, which gives zero rows, and a null
 * callback, which makes taps do nothing.
 */
package app.quiz.core.thank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.thank.billing.ThankCallback;

import com.cyravel.biologyquiz.R;

import java.util.List;

/**
 * The treats with icon, title, description and price; a tap goes to the callback. ThankActivity
 * clears context, items and callback when it is destroyed.
 */
public class ThankAdapter extends RecyclerView.Adapter<ThankAdapter.ViewHolder> {

    public Context context;
    public List<ThankItem> items;
    public ThankCallback callback;

    public ThankAdapter(Context context, List<ThankItem> items, ThankCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are read.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_thank, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ThankItem item = items.get(position);
        holder.iconView.setImageResource(item.icon);
        holder.titleText.setText(item.title);
        holder.descriptionText.setText(item.skuDetails.getDescription());
        holder.priceText.setText(item.skuDetails.getPrice());
        // The listener is set on every bind because holders are reused across positions, so the
        // captured item is the one bound now, not the holder's first.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at tap time, so a tap after the callback is cleared does nothing.
                if (callback != null) {
                    callback.onProductClick(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView iconView;
        public final TextView titleText;
        public final TextView descriptionText;
        public final TextView priceText;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so that binding does no view search.
            iconView = itemView.findViewById(R.id.image_icon);
            titleText = itemView.findViewById(R.id.text_title);
            descriptionText = itemView.findViewById(R.id.text_description);
            priceText = itemView.findViewById(R.id.text_price);
        }
    }
}

/*
 * RecyclerView adapter that shows a list of ErrorItem rows: each item_error row gets a question's
 * text and its right answer. The list is kept as given, so later changes to it only show after a
 * notify call.
 */
package app.quiz.core.game.end.error;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyravel.biologyquiz.R;

import java.util.List;

/**
 * The questions answered wrong, each with its right answer.
 */
public final class ErrorAdapter extends RecyclerView.Adapter<ErrorAdapter.ViewHolder> {

    public final LayoutInflater inflater;
    public final List<ErrorItem> items;

    public ErrorAdapter(Context context, List<ErrorItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        return new ViewHolder(inflater.inflate(R.layout.item_error, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ErrorItem item = items.get(position);
        holder.questView.setText(item.question);
        // answer may be null when the question's correct number was out of range; TextView then
        // shows empty text.
        holder.answerView.setText(item.answer);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up both text views once per row, so binding does no view search.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView questView;
        public final TextView answerView;

        public ViewHolder(View view) {
            super(view);
            questView = view.findViewById(R.id.text_quest);
            answerView = view.findViewById(R.id.text_answer);
        }
    }
}

/*
 * Decorates each row of a RecyclerView with equal side margins and half that amount above and
 * below.
 */
package app.quiz.core.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces a list's items apart: 8 dp at the sides, 4 dp above and below each item.
 */
public class ItemSpacing extends RecyclerView.ItemDecoration {

    private final int space;

    public ItemSpacing(Context context) {
        // Converts dp to px: at density 2.0, 8 dp rounds to 16 px.
        space = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The halves add up between neighbours: 8 + 8 px at density 2.0 equals the 16 px side gap.
        // With an odd space, the integer halving loses a pixel.
        outRect.set(space, space / 2, space, space / 2);
    }
}

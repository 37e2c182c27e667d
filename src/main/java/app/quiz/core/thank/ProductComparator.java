/*
 * Sorts treat items so the list follows a given id order, by ranking each item's store id.
 */
package app.quiz.core.thank;

import android.content.Context;

import java.util.Comparator;
import java.util.List;

/**
 * Orders treats by the place of their id in the priority list; ids not in it come last.
 */
public class ProductComparator implements Comparator<ThankItem> {

    private final List<String> priority;

    public ProductComparator(Context context, List<String> priority) {
        this.priority = priority;
    }

    @Override
    public int compare(ThankItem first, ThankItem second) {
        return Integer.compare(rank(first), rank(second));
    }

    private int rank(ThankItem item) {
        int index = priority.indexOf(item.skuDetails.getSku());
        // Unknown ids all rank as priority.size(), so they tie, and a stable sort such as
        // Collections.sort keeps their incoming order. With priority [a, b], an item c ranks 2,
        // after b.
        return index < 0 ? priority.size() : index;
    }
}

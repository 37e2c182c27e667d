/*
 * Loads the fixed two-statement answers from the answers_ab string array and maps each one to its
 * index. parse then reorders a question's answers by that index. The sort works on the Quest's own
 * answer list, so callers see the new order through quest.getAnswers. Each parsed question's id is
 * added to history.
 */
package app.quiz.core.game;

import android.content.Context;

import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two-statement questions ("Верны ли суждения А и Б?") share one fixed set of answers, the
 * filter. Such a question's answers are put in the filter's order, so they always read the same.
 */
public final class AnswerParser {

    /**
     * The fixed answers, in the order they are shown.
     */
    public List<String> filter;

    /**
     * Each fixed answer's place in the filter.
     */
    public Map<String, Integer> cache;

    /**
     * Ids of the questions parsed in this round.
     */
    public List<Integer> history;

    public AnswerParser(Context context) {
        // Copied into an ArrayList. The order in the resource is the order on screen.
        filter = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.answers_ab)));
        cache = new HashMap<>();
        for (int i = 0; i < filter.size(); i++) {
            // If the array holds the same text twice, the later index wins.
            cache.put(filter.get(i), i);
        }
        history = new ArrayList<>();
    }

    /**
     * Orders the question's answers as the filter does; blank answers go last.
     */
    public void parse(Quest quest) {
        // Sorts in place, so the list must support set. Collections.sort is stable, so answers not
        // in the filter keep their relative order after the fixed ones. For example, with filter
        // [A, B, C, D], the answers [C, x, A, B] become [A, B, C, x].
        Collections.sort(quest.getAnswers(), (first, second) -> place(first) - place(second));
        history.add(quest.id);
    }

    private int place(String answer) {
        Integer place = cache.get(answer);
        // Any text not in the filter, null included, gets filter.size(), one past the last fixed
        // place.
        return place != null ? place : filter.size();
    }
}

/*
 * Builds a list entry from a type code: it reads the title from string resources through the given
 * context and picks the activity class to open.
 */
package app.quiz.core.more;

import android.content.Context;

import com.cyravel.biologyquiz.R;
import com.cyravel.quiz.founderror.FoundErrorActivity;
import com.cyravel.quiz.newquest.NewQuestActivity;
import com.cyravel.quiz.thank.ThankActivity;

/**
 * An entry of the "more" list: its title and the screen a tap opens. Types: 2 offer a question,
 * 3 report an error, 4 support the app.
 */
public class MoreItem {

    public String title;
    public Class<?> screen;

    public MoreItem(Context context, int type) {
        // Any type other than 2, 3 or 4 leaves both title and screen null, and the context is then
        // not read.
        switch (type) {
            case 2:
                title = context.getString(R.string.title_offer_quest);
                screen = NewQuestActivity.class;
                break;
            case 3:
                title = context.getString(R.string.title_found_error);
                screen = FoundErrorActivity.class;
                break;
            case 4:
                title = context.getString(R.string.title_support);
                screen = ThankActivity.class;
                break;
        }
    }
}

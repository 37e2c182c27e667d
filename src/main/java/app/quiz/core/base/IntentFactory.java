/*
 * Builds the intent that opens GameActivity. It puts mode, category, section and best value as int
 * extras under the keys that BaseGameActivity.onCreate reads back, so both sides must keep the
 * same key strings.
 */
package app.quiz.core.base;

import android.content.Context;
import android.content.Intent;

import com.cyravel.quiz.game.activity.GameActivity;

/**
 * The one way every screen starts a round.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * A round of the mode (0, 1 scored, 2 training, 3 wrong answers, 4 a section) for the
     * category and section; value is the best so far.
     */
    public static Intent createGameIntent(Context context, int mode, int category, int section, int value) {
        // BaseGameActivity reads each of these keys with a default of 0, so a missing extra acts
        // like 0.
        Intent intent = new Intent(context, GameActivity.class);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_MODE", mode);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_CATEGORY", category);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_SECTION", section);
        intent.putExtra("com.cyravel.quiz.extras.EXTRA_VALUE", value);
        return intent;
    }
}

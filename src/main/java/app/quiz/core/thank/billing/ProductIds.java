/*
 * Holds the fixed store ids that ConnectAction asks the store about; the class cannot be
 * instantiated.
 */
package app.quiz.core.thank.billing;

/**
 * The store's ids of the treats a user can buy to support the app, in the order the list shows
 * them.
 */
public final class ProductIds {

    public static final String[] IDS = {
            "thank.treat.sweetfood.tea",
            "thank.treat.sweetfood.coffee",
            "thank.treat.sweetfood.cake"
    };

    private ProductIds() {
    }
}

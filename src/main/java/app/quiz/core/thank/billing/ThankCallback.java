/*
 * Links the billing helper and the treat list back to the one screen that implements both
 * reactions.
 */
package app.quiz.core.thank.billing;

import app.quiz.core.thank.ThankItem;

/**
 * What the support screen answers: BillingHelper reports that billing is unavailable, the treat
 * list reports a tap.
 */
public interface ThankCallback {

    void showErrorView();

    /**
     * Starts the store's purchase flow for the tapped treat.
     */
    void onProductClick(ThankItem item);
}

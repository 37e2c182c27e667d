/*
 * Drives the connect-then-query sequence. connect stores a ConnectAction and starts the client,
 * and onBillingSetupFinished runs that action once on success. The action's query then delivers
 * the details to the listener. connectionState is the shared flag that tells whether a new connect
 * may start. Purchases come back through onPurchasesUpdated, which consumes them.
 */
package app.quiz.core.thank.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/**
 * The support screen's connection to the store's billing service. The screen is the listener
 * (it gets the treats' details) and the callback (it shows its error view when billing is
 * unavailable); it drops both when it is destroyed.
 */
public class BillingHelper implements BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Gets the details of the treats once the connection is made.
     */
    public interface Listener extends SkuDetailsResponseListener {
    }

    /**
     * 0: not connected (a connect may start), 1: connecting, 2: connected.
     */
    public int connectionState;
    public BillingClient billingClient;
    public Listener listener;
    public ThankCallback callback;

    /**
     * Held only between connect and the end of setup, and cleared before it runs.
     */
    private ConnectAction connectAction;

    /**
     * The client keeps only the application context of the screen.
     */
    public <T extends Context & Listener> BillingHelper(T screen, ThankCallback callback) {
        listener = screen;
        this.callback = callback;
        // This helper is registered as the client's purchase listener, so onPurchasesUpdated
        // receives every purchase result.
        billingClient = BillingClient.newBuilder(screen)
                .setListener(this)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Connects to the store's billing service; action runs once the connection is made.
     */
    public void connect(ConnectAction action) {
        connectionState = 1;
        // A second connect before setup finishes replaces the earlier action, so only the latest
        // one runs.
        connectAction = action;
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // The action is taken and cleared first, so a later setup callback cannot run the same
        // action twice.
        ConnectAction action = connectAction;
        connectAction = null;
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            connectionState = 2;
            if (action != null) {
                action.run();
            }
        } else {
            // The screen connects again when it is next resumed.
            connectionState = 0;
            if (callback != null) {
                callback.showErrorView();
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Back to 0 so the next connect may start; no reconnect happens here.
        connectionState = 0;
    }

    /**
     * A treat can be bought again: each bought one is consumed.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Purchases are handled only after a successful update and while the client is still set.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null
                || billingClient == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Purchases in a pending or unknown state are left as they are.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Consuming runs asynchronously, and the empty listener does nothing with its
                // result, so the loop goes straight on.
                billingClient.consumeAsync(ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        (consumeResult, purchaseToken) -> { });
            }
        }
    }
}

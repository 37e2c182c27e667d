/*
 * Bridges connection and query. BillingHelper runs it after a successful setup, and it reads the
 * helper's client and listener at that moment rather than at construction.
 */
package app.quiz.core.thank.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;

/**
 * Runs once the helper is connected: asks the store for the details of the treats in
 * {@link ProductIds#IDS}; the helper's listener gets them.
 */
public class ConnectAction implements Runnable {

    public final BillingHelper billingHelper;

    public ConnectAction(BillingHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    @Override
    public void run() {
        // The listener is dropped when the screen is destroyed before the connection is made.
        if (billingHelper.billingClient == null || billingHelper.listener == null) {
            return;
        }
        // Only one-time (INAPP) products are queried, which fits treats that are consumed after
        // purchase. The id list is a fixed-size view over IDS.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(ProductIds.IDS))
                .setType(BillingClient.SkuType.INAPP)
                .build();
        // The result arrives asynchronously at the listener, not here.
        billingHelper.billingClient.querySkuDetailsAsync(params, billingHelper.listener);
    }
}

/*
 * Wraps a store product for the list and computes the shown title once, at construction.
 */
package app.quiz.core.thank;

import com.android.billingclient.api.SkuDetails;

/**
 * A treat in the support list: the store's details, its icon and its title.
 */
public class ThankItem {

    public final SkuDetails skuDetails;
    public final int icon;
    public final String title;

    /**
     * type is 1 for a treat, the only kind the list has. The store gives titles as
     * "Title (App name)": appName is dropped from it.
     */
    public ThankItem(SkuDetails skuDetails, int type, int icon, String appName) {
        this.skuDetails = skuDetails;
        this.icon = icon;
        String title = skuDetails.getTitle();
        if (appName != null) {
            // Only the exact text is removed, and every occurrence of it. With appName "Quiz",
            // "Tea (Quiz)" becomes "Tea", while a title without that suffix is kept whole.
            title = title.replace(" (" + appName + ")", "");
        }
        this.title = title;
    }
}

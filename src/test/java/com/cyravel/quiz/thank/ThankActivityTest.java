/*
 * Robolectric tests of ThankActivity. Without a store response the error view is shown. When
 * product details are fed straight to the billing helper's listener, four treats are listed in a
 * fixed order, each with its own icon.
 */
package com.cyravel.quiz.thank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.cyravel.biologyquiz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ThankActivityTest {

    @Test
    public void withoutStoreShowsErrorView() {
        ThankActivity activity = Robolectric.setupActivity(ThankActivity.class);

        // Robolectric has no Play Store to connect to, so loading ends with the error view shown
        // and the progress bar gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_error).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_load).getVisibility());
    }

    @Test
    public void listsTreatsInPriorityOrderWithIcons() throws Exception {
        ThankActivity activity = Robolectric.setupActivity(ThankActivity.class);
        // The billing client is bypassed: an OK result and four products go straight to the
        // listener, in an order unlike the expected one.
        activity.billingHelper.listener.onSkuDetailsResponse(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Arrays.asList(sku("thank.treat.sweetfood.cookie", "Печенье"),
                        sku("thank.treat.sweetfood.cake", "Торт"),
                        sku("thank.treat.sweetfood.tea", "Чай"),
                        sku("thank.treat.sweetfood.coffee", "Кофе")));
        // The list update is posted to the main looper, so it must run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The products arrive as cookie, cake, tea, coffee, yet are listed as tea, coffee, cake,
        // cookie. Each title is also shown without the app-name suffix the store adds in brackets.
        String[] titles = {"Чай", "Кофе", "Торт", "Печенье"};
        int[] icons = {R.drawable.thank_tea, R.drawable.thank_coffee, R.drawable.thank_cake,
                R.drawable.thank_product};
        assertEquals(4, list.getChildCount());
        for (int i = 0; i < 4; i++) {
            View row = list.getChildAt(i);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.text_title)).getText().toString());
            ImageView icon = row.findViewById(R.id.image_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * A product as the store describes it; its title carries the app's name.
     */
    private static SkuDetails sku(String id, String title) throws Exception {
        // The JSON holds the fields SkuDetails parses. A price_amount_micros of 75000000 equals
        // the displayed 75,00. Malformed JSON makes the constructor throw, which is why the method
        // declares Exception.
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"inapp\",\"price\":\"75,00 ₽\","
                + "\"price_amount_micros\":75000000,\"price_currency_code\":\"RUB\","
                + "\"title\":\"" + title + " (Викторина по биологии)\",\"description\":\"Угощение\"}");
    }
}

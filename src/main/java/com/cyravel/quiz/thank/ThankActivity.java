/*
 * Lists the app's support products and lets the user buy one through the Play Billing library.
 * onCreate builds the views and a BillingHelper, and onResume asks that helper to connect while
 * its connectionState is still 0. onSkuDetailsResponse receives the product details and turns them
 * into ThankItem rows with icons. It then sorts the rows and hands them to a ThankAdapter. A row
 * click comes back through onProductClick to launch the purchase flow, and onDestroy ends the
 * connection and drops the references the helper and adapter hold.
 */
package com.cyravel.quiz.thank;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.quiz.core.base.BaseActivity;
import app.quiz.core.thank.ThankAdapter;
import app.quiz.core.thank.ThankItem;
import app.quiz.core.thank.ProductComparator;
import app.quiz.core.thank.billing.BillingHelper;
import app.quiz.core.thank.billing.ConnectAction;
import app.quiz.core.thank.billing.ProductIds;
import app.quiz.core.thank.billing.ThankCallback;
import app.quiz.core.util.StringUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.cyravel.biologyquiz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ThankActivity extends BaseActivity implements BillingHelper.Listener, SkuDetailsResponseListener, ThankCallback {

    /**
     * Views
     */
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public View errorView;

    public ThankAdapter adapter;
    public List<ThankItem> products;

    public BillingHelper billingHelper;

    /**
     * Stays false when the resource is missing, so the phone layout is used.
     */
    public boolean isTablet;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_thank, R.string.title_support);

        try {
            isTablet = getResources().getBoolean(R.bool.isTablet);
        } catch (Resources.NotFoundException e) {
            // The lookup failure is only logged; the activity continues with the single-column
            // list.
            e.printStackTrace();
        }

        initViews();
        // The activity goes to the helper in both arguments; onDestroy later nulls the helper's
        // listener and callback fields.
        billingHelper = new BillingHelper(this, this);
    }

    private void initViews() {
        progressBar = findViewById(R.id.progress_load);
        errorView = findViewById(R.id.view_error);
        recyclerView = findViewById(R.id.recycler_view);

        if (recyclerView != null) {
            if (isTablet) {
                // Tablets get two columns; every other device gets one vertical column.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            } else {
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            }
            recyclerView.setHasFixedSize(true);
        }
    }

    @Override
    public void onSkuDetailsResponse(final BillingResult skuResult, final List<SkuDetails> skuDetailsList) {
        // Both early exits show the error view and leave any earlier products list untouched.
        if (skuResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showErrorView();
            return;
        }

        if (skuDetailsList == null || skuDetailsList.size() <= 0) {
            showErrorView();
            return;
        }

        if (!skuDetailsList.isEmpty()) {
            // If the name resource is missing, appName stays null and every ThankItem receives
            // null.
            String appName = null;
            try {
                appName = getString(R.string.app_name);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }

            products = new ArrayList<>();
            for (final SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails == null) {
                    // Skipped entries produce no row, so a list made only of nulls ends up empty.
                    continue; // Invalid product
                }
                // Choose the icon (drawable resource ids)
                int icon = R.drawable.thank_product;

                String sku = skuDetails.getSku();

                // For example, the SKU "thank.treat.sweetfood.coffee" gets thank_coffee; any
                // unmatched or empty SKU keeps the generic thank_product icon.
                if (StringUtils.isNotEmpty(sku)) {
                    if (sku.equals("thank.treat.sweetfood.tea")) {
                        icon = R.drawable.thank_tea;
                    } else if (sku.equals("thank.treat.sweetfood.coffee")) {
                        icon = R.drawable.thank_coffee;
                    } else if (sku.equals("thank.treat.sweetfood.cake")) {
                        icon = R.drawable.thank_cake;
                    }
                }

                products.add(new ThankItem(skuDetails, 1, icon, appName));
            }
            if (products != null) {
                // Priority list
                final ArrayList<String> priority = new ArrayList<>(Arrays.asList(ProductIds.IDS));

                // Sort
                Collections.sort(products, new ProductComparator(this, priority));
            }
        }

        // This catches a response whose entries were all null.
        if (products.isEmpty()) {
            showErrorView();
            return;
        }

        // The first successful response creates the adapter. Later responses give the existing
        // adapter a fresh copy of products and redraw the whole list.
        if (recyclerView.getAdapter() == null) {
            adapter = new ThankAdapter(this, products, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.items = new ArrayList<>(products);
            adapter.notifyDataSetChanged();
        }

        // This hides the spinner and shows the list; the error view's visibility is not changed
        // here.
        showProgress(false);
    }

    @Override
    public void onProductClick(final ThankItem item) {
        // Without a connection the store answers with an error and no purchase screen opens.
        if (billingHelper != null && billingHelper.billingClient != null) {
            // Uses the SkuDetails from the query that built this row. No flow starts when the
            // client is null, for example after onDestroy has cleared it.
            billingHelper.billingClient.launchBillingFlow(this,
                    BillingFlowParams.newBuilder().setSkuDetails(item.skuDetails).build());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (billingHelper != null) {
            // Connect only when no connection has been started
            if (billingHelper.connectionState == 0) {
                // A non-zero state skips this call, so returning to the screen does not start a
                // second connection.
                billingHelper.connect(new ConnectAction(billingHelper));
            }
        }
    }

    @Override
    public void onDestroy() {
        if (billingHelper != null) {
            final BillingClient billingClient = billingHelper.billingClient;
            // The connection is ended only when the client reports ready; the listener and
            // callback fields are cleared in every case.
            if (billingClient != null && billingClient.isReady()) {
                // End the billing connection and release its resources
                billingClient.endConnection();
                billingHelper.billingClient = null;
            }
            billingHelper.listener = null;
            billingHelper.callback = null;
        }
        if (adapter != null) {
            // The adapter's context, callback and item list are released so they do not keep the
            // destroyed activity reachable.
            adapter.context = null;
            adapter.callback = null;
            final List<ThankItem> items = adapter.items;
            if (items != null) {
                items.clear();
                adapter.items = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Passing true shows only the spinner, and passing false shows only the list.
     */
    public final void showProgress(final boolean show) {
        if (recyclerView != null) {
            recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The list's visibility is left as it is, so rows from an earlier load stay visible.
     */
    public final void showErrorView() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }
}

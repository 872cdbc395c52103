package app.store.billing.api;

import androidx.annotation.Nullable;

import com.android.billingclient.api.SkuDetails;

import billing.service.PurchaseResult;

import java.util.List;

/**
 * Answer of a SKU details query; the list is null when the query failed.
 */
public interface SkuDetailsResponseListener {

    /**
     * QuerySkuDetailsTask calls this through the UI handler. A timeout reports SERVICE_TIMEOUT
     * instead.
     */
    void handleSkuDetails(PurchaseResult result, @Nullable List<SkuDetails> skuDetailsList);
}

/*
 * Receives SKU detail results for ProActivity. It always posts a task that hides the progress
 * view. On response code 0 with a non-empty list it caches the list and calls launchPurchaseFlow;
 * otherwise it posts the load-error toast.
 */
package com.wx.voicesaver.feature;

import com.android.billingclient.api.SkuDetails;

import billing.service.PurchaseResult;
import app.store.billing.api.SkuDetailsResponseListener;

import java.util.List;

public class PurchaseListener implements SkuDetailsResponseListener {
    public final ProActivity activity;

    public PurchaseListener(ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleSkuDetails(PurchaseResult result, List<SkuDetails> skuDetailsList) {
        activity.skuProgressView.post(new HideProgressTask(this));
        if (result.responseCode == 0
                && skuDetailsList != null
                && skuDetailsList.size() > 0) {
            activity.skuDetailsList = skuDetailsList;
            activity.launchPurchaseFlow();
        } else {
            activity.skuProgressView.post(new ShowLoadErrorTask(this));
        }
    }
}

/*
 * Receives purchase results and only logs their response code under the BillingHelper tag; the
 * purchase list is never read.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import billing.service.PurchaseResult;
import billing.service.PurchaseResultListener;
import text.util.TextHelper;

import java.util.List;

public class PurchasesUpdatedListener implements PurchaseResultListener {

    @Override
    public void onPurchaseResult(PurchaseResult billingResult, List<Purchase> purchases) {
        Log.d("BillingHelper", TextHelper.newBuilder("onPurchasesUpdated: billingResult= ").append(billingResult.responseCode).toString());
    }
}

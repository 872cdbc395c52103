package app.billing;

import android.util.Log;

import com.android.billingclient.api.Purchase;

import billing.service.g_2;
import billing.service.k;
import text.util.TextHelper;

import java.util.List;

/**
 * Logs only the result code; the purchases it receives are neither acknowledged nor stored.
 */
public class PurchasesUpdatedListener implements k {

    @Override
    public void a(g_2 billingResult, List<Purchase> purchases) {
        Log.d("BillingHelper", TextHelper.newBuilder("onPurchasesUpdated: billingResult= ").append(billingResult.a).toString());
    }
}

/*
 * Logs the outcome of billing setup. Code 0 is logged at debug level as success, any other code as
 * a warning with its code and debug message, and a lost service connection as an error.
 */
package app.billing;

import android.util.Log;

import billing.service.BillingClientStateListener;
import billing.service.PurchaseResult;
import text.util.TextHelper;

public class BillingSetupListener implements BillingClientStateListener {
    @Override
    public void onBillingSetupFinished(PurchaseResult billingResult) {
        if (billingResult.responseCode == 0) {
            Log.d("BillingHelper", "onBillingSetupFinished: success");
        } else {
            Log.w("BillingHelper", TextHelper.newBuilder("onBillingSetupFinished code: ")
                    .append(billingResult.responseCode)
                    .append(" msg: ")
                    .append(billingResult.debugMessage)
                    .toString());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.e("BillingHelper", "onBillingServiceDisconnected: please retry in future");
    }
}

package app.billing;

import android.util.Log;

import billing.service.d_2;
import billing.service.g_2;
import text.util.TextHelper;

/**
 * Logs the setup result: code 0 is success, anything else is logged with its message.
 */
public class BillingSetupListener implements d_2 {
    @Override
    public void a(g_2 billingResult) {
        if (billingResult.a == 0) {
            Log.d("BillingHelper", "onBillingSetupFinished: success");
        } else {
            Log.w("BillingHelper", TextHelper.newBuilder("onBillingSetupFinished code: ")
                    .append(billingResult.a)
                    .append(" msg: ")
                    .append(billingResult.b)
                    .toString());
        }
    }

    @Override
    public void b() {
        Log.e("BillingHelper", "onBillingServiceDisconnected: please retry in future");
    }
}

/*
 * Billing connection listener for the premium screen: once setup finishes, it logs the result's
 * debug message and asks the activity to load product details.
 */
package app.splash;

import android.util.Log;

import com.wx.voicesaver.feature.ProActivity;

import billing.service.BillingClientStateListener;
import billing.service.PurchaseResult;

public class BillingSetupListener implements BillingClientStateListener {

    public final ProActivity activity;

    public BillingSetupListener(final ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(final PurchaseResult result) {
        Log.d("AndroidX", new StringBuilder("onBillingSetupFinished: ").append(result.debugMessage).toString());
        // Runs whatever the response code is, so a failed setup still triggers the product query.
        activity.queryProductDetails();
    }

    /**
     * A dropped connection is ignored and nothing here reconnects.
     */
    @Override
    public void onBillingServiceDisconnected() {}
}

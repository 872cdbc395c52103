/*
 * Handles the answer to a query for the user's existing purchases on the premium screen. It
 * dismisses the loading dialog, unlocks premium for purchased items whose SKUs match the premium
 * list, and closes the screen once premium is active.
 */
package app.splash;

import com.android.billingclient.api.Purchase;
import com.wx.voicesaver.feature.ProActivity;

import app.util.PremiumManager;
import app.util.AudioUtils;
import billing.service.PurchaseResult;
import billing.service.PurchasesResponseListener;

import java.util.List;

public class PurchaseQueryListener implements PurchasesResponseListener {

    public final ProActivity activity;

    public PurchaseQueryListener(final ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryPurchasesResponse(final PurchaseResult result, final List<Purchase> purchases) {
        // hide progress dialog
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
        // Only OK and ITEM_ALREADY_OWNED are processed. Any other code leaves premium unchanged
        // and the screen open, with the dialog already dismissed.
        switch (result.responseCode) {
            case 0: // OK
            case 7: // ITEM_ALREADY_OWNED
                for (final Purchase purchase : purchases) {
                    final List<String> skus = purchase.b();
                    final List<String> premiumSkus = PremiumManager.INSTANCE.getPremiumSkus();
                    // Only state 1 (purchased) is acted on, and every other state is skipped.
                    switch (purchase.a()) {
                        case 1: // purchased
                            // When purchase.c() is true, premium is unlocked without an
                            // acknowledge call. Otherwise the purchase is acknowledged first, and
                            // then the same SKU check runs.
                            if (purchase.c()) {
                                if (AudioUtils.containsAny(premiumSkus, skus))
                                    PremiumManager.INSTANCE.unlockPremium();
                            } else {
                                activity.billingClient.acknowledgePurchase(purchase);
                                if (AudioUtils.containsAny(premiumSkus, skus))
                                    PremiumManager.INSTANCE.unlockPremium();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // The check runs after the whole list, so premium that was already active before
                // this query also closes the screen.
                if (PremiumManager.INSTANCE.isPremium()) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Receives the outcome of a purchase flow on the premium screen. Purchased items in OK or
 * already-owned results are acknowledged and can unlock premium, a cancellation shows a toast, and
 * any other code is only logged.
 */
package app.splash;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.wx.voicesaver.feature.ProActivity;

import app.util.PremiumManager;
import app.util.AudioUtils;
import billing.service.PurchaseResult;
import billing.service.PurchaseResultListener;

import java.util.List;

public class PurchaseUpdateListener implements PurchaseResultListener {

    public final ProActivity activity;

    public PurchaseUpdateListener(final ProActivity activity) {
        this.activity = activity;
    }

    /**
     * Acknowledges the updated purchases and unlocks premium for them.
     */
    @Override
    public void onPurchaseResult(final PurchaseResult result, final List<Purchase> purchases) {
        switch (result.responseCode) {
            case 0: // OK
                // A null list on an OK result is logged instead of iterated.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                } else {
                    Log.d("AndroidX", "Null Purchase List Returned from OK response!");
                }
                break;
            // A canceled purchase shows a toast and changes nothing.
            case 1: // USER_CANCELED
                Log.d("AndroidX", "onPurchasesUpdated: User canceled the purchase");
                Toast.makeText(activity, "Canceled", Toast.LENGTH_SHORT).show();
                break;
            case 7: // ITEM_ALREADY_OWNED
                Log.w("AndroidX", "onPurchasesUpdated: The user already owns this item");
                // Already-owned results go through the same per-purchase handling, so premium is
                // unlocked again when the list carries the owned item.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
                break;
            case 5: // DEVELOPER_ERROR
                Log.e("AndroidX", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                break;
            // Any other code, for example 3 or 6, is logged together with its debug message.
            default:
                Log.d("AndroidX", new StringBuilder("BillingResult [")
                        .append(result.responseCode)
                        .append("]: ")
                        .append(result.debugMessage)
                        .toString());
        }
    }

    /**
     * Acknowledges one purchased item and unlocks premium when AudioUtils.containsAny matches its
     * SKUs against the premium list. It is called for each purchase of an OK or ITEM_ALREADY_OWNED
     * result.
     */
    private void handlePurchase(final Purchase purchase) {
        if (purchase.a() != 1) { // not purchased (e.g. pending)
            return;
        }
        // Unlike the purchase query listener, this acknowledges every purchased item without
        // checking purchase.c() first.
        activity.billingClient.acknowledgePurchase(purchase);
        if (AudioUtils.containsAny(PremiumManager.INSTANCE.getPremiumSkus(), purchase.b())) {
            PremiumManager.INSTANCE.unlockPremium();
        }
    }
}

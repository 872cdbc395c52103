package app.splash;

import com.android.billingclient.api.Purchase;
import com.wx.voicesaver.feature.ProActivity;

import app.util.PremiumManager;
import core.utils.AudioUtils;

import java.util.List;

public class PurchaseQueryListener implements d.b.a.a.j {

    public final ProActivity activity;

    public PurchaseQueryListener(final ProActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final d.b.a.a.g_2 result, final List<Purchase> purchases) {
        // hide progress dialog
        if (activity.progressDialog != null) activity.progressDialog.dismiss();
        switch (result.a) {
            case 0: // OK
            case 7: // ITEM_ALREADY_OWNED
                for (final Purchase purchase : purchases) {
                    final List<String> skus = purchase.b();
                    final List<String> premiumSkus = PremiumManager.INSTANCE.getPremiumSkus();
                    switch (purchase.a()) {
                        case 1: // purchased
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
                if (PremiumManager.INSTANCE.isPremium()) {
                    activity.finish();
                }
                break;
            default:
                break;
        }
    }
}

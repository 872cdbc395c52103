package app.ui.main

import android.util.Log
import app.util.PremiumManager
import com.android.billingclient.api.Purchase
import com.wx.voicesaver.feature.main.MainActivity

/**
 * Once setup succeeds, in-app purchases are queried and premium is unlocked when an owned purchase
 * matches.
 */
class BillingSetupListener(
    val billingClient: d.d.a.a,
    val activity: MainActivity
) : d.b.a.a.d_2 {
    override fun a(billingResult: d.b.a.a.g_2) {
        // Result code 0 means success; any other code is only logged.
        if (billingResult.a == 0) {
            billingClient.c("inapp", PurchaseQueryListener(activity))
        } else {
            val msg = "onBillingSetupFinished code: ${billingResult.a} msg: ${billingResult.b}"
            Log.w("AndroidX", msg)
        }
    }

    override fun b() {
        Log.d("AndroidX", "onBillingServiceDisconnected")
    }

    class PurchaseQueryListener(val activity: MainActivity) : d.b.a.a.j {
        override fun a(billingResult: d.b.a.a.g_2, list: List<Purchase>) {
            if (billingResult.a == 0) {
                Log.d("AndroidX", "onQueryPurchasesResponse success")
                // Set on any successful query, even one that finds no premium purchase.
                PremiumManager.isOnlineMode = true
                for (purchase in list) {
                    val sdkList = purchase.b()
                    val skuList = PremiumManager.getPremiumSkus()
                    // Premium is unlocked only for a purchase where a() is 1 and c() is true, and
                    // whose products match the premium SKUs.
                    if (purchase.a() == 1) {
                        if (purchase.c()) {
                            if (c.z.a.d0(skuList, sdkList)) {
                                PremiumManager.unlockPremium()
                                break
                            }
                        }
                    }
                }
                // Runs whether or not premium was unlocked, so the pro button reflects the latest
                // state.
                activity.getAccountFragment()?.updateProVisibility()
            } else {
                val msg = "onQueryPurchasesResponse failed, code: ${billingResult.a}msg: ${billingResult.b}"
                Log.w("AndroidX", msg)
            }
        }
    }
}

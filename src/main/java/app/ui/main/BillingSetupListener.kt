/*
 * Checks at billing connection whether premium was already bought. When setup reports code 0,
 * in-app purchases are queried with a PurchaseQueryListener. That listener sets
 * PremiumManager.onlineMode, unlocks premium on the first matching purchase and asks the
 * activity's account fragment to refresh its pro button. Any other code, at either step, is only
 * logged.
 */
package app.ui.main

import android.util.Log
import app.billing.BillingHelper
import app.util.AudioUtils
import app.util.PremiumManager
import billing.service.BillingClientStateListener
import billing.service.PurchaseResult
import billing.service.PurchasesResponseListener
import com.android.billingclient.api.Purchase
import com.wx.voicesaver.feature.main.MainActivity

class BillingSetupListener(
    val billingClient: BillingHelper,
    val activity: MainActivity
) : BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: PurchaseResult) {
        if (billingResult.responseCode == 0) {
            billingClient.queryPurchases("inapp", PurchaseQueryListener(activity))
        } else {
            val msg = "onBillingSetupFinished code: ${billingResult.responseCode} msg: ${billingResult.debugMessage}"
            Log.w("AndroidX", msg)
        }
    }

    override fun onBillingServiceDisconnected() {
        Log.d("AndroidX", "onBillingServiceDisconnected")
    }

    class PurchaseQueryListener(val activity: MainActivity) : PurchasesResponseListener {
        override fun onQueryPurchasesResponse(billingResult: PurchaseResult, list: List<Purchase>) {
            if (billingResult.responseCode == 0) {
                Log.d("AndroidX", "onQueryPurchasesResponse success")
                // Set as soon as the query succeeds, even if no purchase matches below.
                PremiumManager.onlineMode = true
                for (purchase in list) {
                    val sdkList = purchase.b()
                    val skuList = PremiumManager.getPremiumSkus()
                    // A purchase unlocks premium only when a() returns 1, c() is true and
                    // AudioUtils.containsAny finds a premium SKU among b(); the break stops at the
                    // first such purchase.
                    if (purchase.a() == 1) {
                        if (purchase.c()) {
                            if (AudioUtils.containsAny(skuList, sdkList)) {
                                PremiumManager.unlockPremium()
                                break
                            }
                        }
                    }
                }
                // Runs whether or not anything was unlocked; nothing happens if accountFragment is
                // null.
                activity.accountFragment?.updateProVisibility()
            } else {
                val msg = "onQueryPurchasesResponse failed, code: ${billingResult.responseCode}msg: ${billingResult.debugMessage}"
                Log.w("AndroidX", msg)
            }
        }
    }
}

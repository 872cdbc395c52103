// Stands in for the store's in-app billing service (package com.android.vending, bound through
// "com.android.vending.billing.InAppBillingService.BIND"), which runs and tests need and the app
// never registers: the start command and the tests register it, as the system would. It answers
// unpaid: billing is supported, the details of the asked SKUs come from a small table of this
// app's SKUs, there are no purchases, acknowledging works, and a buy ends without a purchase (its
// buy intent opens BuyFlowStandIn, which ends as "user canceled"). Only a test's own call to
// recordPurchaseForTest may record a purchase; nothing in the app calls it.
package system.store;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import billing.service.InAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves InAppBillingService from a fixed SKU table and a static purchase list that only the test
 * hooks fill, so every answer comes from those two and nothing is ever charged.
 */
public class BillingServiceStandIn extends Service {

    /** This app's SKUs: id, title, price. */
    private static final String[][] SKUS = {
            {"unlock_premium", "Unlock premium", "$4.99"},
            {"unlock_premium_sale", "Unlock premium (sale)", "$2.99"},
    };

    /** Purchases recorded by tests, as the store's purchase JSON. */
    private static final List<JSONObject> purchases = new ArrayList<>();

    /** Records an in-app purchase of the SKU, not yet acknowledged. For tests only. */
    public static void recordPurchaseForTest(String sku) {
        synchronized (purchases) {
            try {
                JSONObject purchase = new JSONObject();
                purchase.put("orderId", "GPA.STAND-IN-" + (purchases.size() + 1));
                purchase.put("productId", sku);
                purchase.put("purchaseTime", System.currentTimeMillis());
                purchase.put("purchaseState", 0);
                purchase.put("purchaseToken", "stand-in-token-" + (purchases.size() + 1) + "-" + sku);
                purchase.put("quantity", 1);
                purchase.put("acknowledged", false);
                purchases.add(purchase);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Forgets the purchases tests recorded. For tests only. */
    public static void clearPurchasesForTest() {
        synchronized (purchases) {
            purchases.clear();
        }
    }

    private final InAppBillingService.Stub binder = new InAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Reports subscriptions as supported, yet subs details and purchases come back empty
            // below, unlike the store, which answers with the app's subscriptions.
            boolean knownType = "inapp".equals(type) || "subs".equals(type);
            return knownType && apiVersion >= 3 && apiVersion <= 17 ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type,
                Bundle skusBundle) {
            ArrayList<String> asked = skusBundle == null ? null
                    : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (asked == null) {
                return answer(5, "ITEM_ID_LIST is missing.");
            }
            ArrayList<String> details = new ArrayList<>();
            if ("inapp".equals(type)) {
                for (String[] sku : SKUS) {
                    if (asked.contains(sku[0])) {
                        details.add(skuDetails(sku));
                    }
                }
            }
            Bundle answer = answer(0, "");
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            return buyIntent(sku, type);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku,
                String type, String developerPayload, Bundle extraParams) {
            return buyIntent(sku, type);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            return purchaseList(type);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
                String continuationToken, Bundle extraParams) {
            return purchaseList(type);
        }

        @Override
        public Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken,
                Bundle extraParams) {
            synchronized (purchases) {
                for (JSONObject purchase : purchases) {
                    if (purchase.optString("purchaseToken").equals(purchaseToken)) {
                        try {
                            purchase.put("acknowledged", true);
                        } catch (JSONException e) {
                            return answer(6, e.getMessage());
                        }
                        return answer(0, "");
                    }
                }
            }
            return answer(8, "The item is not owned.");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static Bundle answer(int responseCode, String debugMessage) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", responseCode);
        answer.putString("DEBUG_MESSAGE", debugMessage);
        return answer;
    }

    private static String skuDetails(String[] sku) {
        try {
            // Details carry only productId, type, title, description and price. The store's JSON
            // also has fields such as price_amount_micros and price_currency_code, which this stub
            // leaves out.
            JSONObject details = new JSONObject();
            details.put("productId", sku[0]);
            details.put("type", "inapp");
            details.put("title", sku[1]);
            details.put("description", sku[1]);
            details.put("price", sku[2]);
            return details.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Bundle buyIntent(String sku, String type) {
        boolean known = false;
        for (String[] row : SKUS) {
            known |= row[0].equals(sku);
        }
        if (!known || !"inapp".equals(type)) {
            return answer(4, "The requested product is not available for purchase.");
        }
        Intent intent = new Intent(this, BuyFlowStandIn.class).putExtra("sku", sku);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Bundle answer = answer(0, "");
        answer.putParcelable("BUY_INTENT", pendingIntent);
        return answer;
    }

    private static Bundle purchaseList(String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            synchronized (purchases) {
                for (JSONObject purchase : purchases) {
                    skus.add(purchase.optString("productId"));
                    data.add(purchase.toString());
                    // The stand-in holds no signing key.
                    signatures.add("");
                }
            }
        }
        Bundle answer = answer(0, "");
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }
}

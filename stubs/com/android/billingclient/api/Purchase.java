// Stands in for the Play Billing library's Purchase: its 4.0.0 is served, but keeps the members
// this project calls private or under other names. These are the members it calls, under its names: the field c (the store's purchase
// JSON), a() the purchase state, b() the products, c() whether it is acknowledged.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Purchase {

    /** The purchase as the store sent it. */
    public final JSONObject c;

    /**
     * Takes only the JSON; the library's Purchase(String, String) also takes the signature.
     */
    public Purchase(String originalJson) throws JSONException {
        this.c = new JSONObject(originalJson);
    }

    /**
     * 1 = purchased, 2 = pending, 0 = unspecified. The store's JSON writes 0 for purchased and 4
     * for pending.
     */
    public int a() {
        switch (c.optInt("purchaseState", 0)) {
            case 0:
                return 1;
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    /** The product ids ("productIds", or the single "productId"). */
    public ArrayList<String> b() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray productIds = c.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                skus.add(productIds.optString(i));
            }
        } else if (c.has("productId")) {
            skus.add(c.optString("productId"));
        }
        return skus;
    }

    /** Whether the purchase is acknowledged; a JSON without the field counts as acknowledged. */
    public boolean c() {
        return c.optBoolean("acknowledged", true);
    }
}

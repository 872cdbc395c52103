package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import billing.service.a;
import billing.service.b0;
import billing.service.b_2;
import billing.service.c_2;
import billing.service.d_2;
import billing.service.g_2;
import billing.service.j;
import billing.service.k;
import billing.service.m;
import billing.service.q;
import billing.service.r;
import billing.service.t;
import billing.service.u;
import billing.service.v;
import billing.service.x;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BillingHelper {

    public final b_2 billingClient;

    //init listeners
    public final d_2 setupListener    = new BillingSetupListener();
    public final AcknowledgeListener acknowledgeListener = new AcknowledgeListener();

    public BillingHelper(Activity context, k purchasesListener) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new c_2(true, context, purchasesListener);
    }

    public boolean isReady() {
        return billingClient != null && billingClient.a();
    }

    /**
     * Handles each connection state: already connected reports r.k, connecting reports r.d, closed
     * reports r.l; a closed client is never reopened. Only the remaining state goes on to register
     * the receiver and bind.
     */
    public void startConnection(d_2 setupListener) {
        c_2 client = (c_2) billingClient;
        // connection state: 1 = connecting, 3 = closed
        if (client.a()) {
            zzb.zzm("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.a(r.k);
        } else if (client.a == 1) {
            zzb.zzn("BillingClient", "Client is already in the process of connecting to billing service.");
            setupListener.a(r.d);
        } else if (client.a == 3) {
            zzb.zzn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            setupListener.a(r.l);
        } else {
            // The state is set to connecting before binding, so a second call made during setup
            // gets r.d instead of binding twice.
            client.a = 1;
            u dependencies = client.d_4;
            t receiverRegistry = dependencies.b;
            Context appContext = dependencies.a;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The flag keeps the purchases-updated receiver from being registered more than once
            // across repeated connection attempts.
            if (!receiverRegistry.b) {
                appContext.registerReceiver(receiverRegistry.c.b, filter);
                receiverRegistry.b = true;
            }
            zzb.zzm("BillingClient", "Starting in-app billing setup.");
            // The connection object is kept on the client so later binding and callbacks go to the
            // listener passed to this call.
            client.g = new q(client, setupListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String name = serviceInfo.name;
                    // Binding goes ahead only when the first resolved service belongs to the Play
                    // Store package and has a class name.
                    if ("com.android.vending".equals(packageName) && name != null) {
                        ComponentName componentName = new ComponentName(packageName, name);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(componentName);
                        bindIntent.putExtra("playBillingLibraryVersion", client.b);
                        // 1 = Context.BIND_AUTO_CREATE
                        if (client.e.bindService(bindIntent, client.g, 1)) {
                            zzb.zzm("BillingClient", "Service was bonded successfully.");
                            // A successful bind returns here; the setup result comes later through
                            // the connection object, not from this method.
                            return;
                        }
                        zzb.zzn("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        zzb.zzn("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }
            // Every failed path (no service, wrong package, bind refused) comes here: the state
            // goes back to 0 so a later call can retry, and the listener gets r.c.
            client.a = 0;
            zzb.zzm("BillingClient", "Billing service unavailable on device.");
            setupListener.a(r.c);
        }
    }

    /**
     * Always answers through the listener, with an empty list on any failure, so callers need not
     * handle a missing callback.
     */
    public void queryPurchases(String productType, j purchasesResponseListener) {
        if (!isReady()) {
            Log.e("BillingHelper", "queryPurchases: Billing client is disconnected");
            // Disconnected case: reports code 0 with an empty message and an empty list, the same
            // code the setup listener treats as success.
            g_2 result = new g_2();
            result.a = 0;
            result.b = "";
            purchasesResponseListener.a(result, new ArrayList<>());
            return;
        }
        c_2 client = (c_2) billingClient;
        if (!client.a()) {
            purchasesResponseListener.a(r.l, zzu.zzh());
        } else if (TextUtils.isEmpty(productType)) {
            zzb.zzn("BillingClient", "Please provide a valid product type.");
            purchasesResponseListener.a(r.g, zzu.zzh());
        } else if (client.f(new m(client, productType, purchasesResponseListener), 30000L,
                new b0(purchasesResponseListener), client.b()) == null) {
            purchasesResponseListener.a(client.d(), zzu.zzh());
        }
    }

    /**
     * Only purchases where a() is 1 and c() is false are acknowledged; any other purchase is
     * skipped without a callback.
     */
    public void acknowledgePurchase(Purchase purchase) {
        // 1 = purchased
        if (purchase.a() == 1 && !purchase.c()) {

            JSONObject json = purchase.c;
            // The "token" field wins; "purchaseToken" is the fallback. optString never returns
            // null, so a missing token reaches the empty-token check below instead.
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null)
                throw new IllegalArgumentException("Purchase token must be set");

            a acknowledgePurchaseParams = new a();
            acknowledgePurchaseParams.a = purchaseToken;

            c_2 client = (c_2) billingClient;
            if (!client.a()) {
                acknowledgeListener.onAcknowledgeResponse(r.l);
            } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                zzb.zzn("BillingClient", "Please provide a valid purchase token.");
                acknowledgeListener.onAcknowledgeResponse(r.i);
            } else if (!client.k) {
                acknowledgeListener.onAcknowledgeResponse(r.b);
            } else if (client.f(new x(client, acknowledgePurchaseParams, acknowledgeListener), 30000L,
                    new v(acknowledgeListener), client.b()) == null) {
                acknowledgeListener.onAcknowledgeResponse(client.d());
            }

        }
    }
}

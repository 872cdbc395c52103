/*
 * Connects the app to the Play Store billing service and sends purchase queries and
 * acknowledgements over one BillingConnection built in the constructor. startConnection moves that
 * connection through its states, registers the purchases-updated receiver once, and binds to the
 * Play Store billing service. The setup outcome reaches the given listener either at once or
 * through the BillingServiceConnection created for the bind. queryPurchases and
 * acknowledgePurchase only do real work once setup has finished. Each checks readiness and its
 * input in a fixed order, then hands a task to executeAsync, and a failed check reports a
 * BillingResponse result to the listener instead.
 */
package app.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;

import billing.service.AcknowledgeParams;
import billing.service.QueryPurchasesTimeout;
import billing.service.BillingConnection;
import billing.service.BillingClientStateListener;
import billing.service.PurchaseResult;
import billing.service.PurchasesResponseListener;
import billing.service.PurchaseResultListener;
import billing.service.QueryPurchasesTask;
import billing.service.BillingServiceConnection;
import billing.service.BillingResponse;
import billing.service.PurchasesUpdatedReceiver;
import billing.service.BroadcastManager;
import billing.service.ListenerNotifier;
import billing.service.AcknowledgeTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BillingHelper {

    /**
     * The one connection every method works through; startConnection rewrites its connectionState
     * and serviceConnection, and the other methods read its readiness.
     */
    public final BillingConnection billingClient;

    //init listeners
    public final BillingClientStateListener setupListener    = new BillingSetupListener();
    /**
     * Shared by every acknowledgePurchase call: the early-failure branches, the AcknowledgeTask
     * and the ListenerNotifier all report to this one instance.
     */
    public final AcknowledgeListener acknowledgeListener = new AcknowledgeListener();

    /**
     * The Activity must be non-null, because the constructor throws before building the
     * connection; purchasesListener is passed straight to BillingConnection.
     */
    public BillingHelper(Activity context, PurchaseResultListener purchasesListener) {
        if (context == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        billingClient = new BillingConnection(true, context, purchasesListener);
    }

    public boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    /**
     * Handles each connection state: already connected reports OK, connecting reports
     * ALREADY_CONNECTING, closed reports SERVICE_DISCONNECTED; a closed client is never reopened.
     * Only the remaining state goes on to register the receiver and bind.
     */
    public void startConnection(BillingClientStateListener setupListener) {
        BillingConnection client = billingClient;
        // connection state: 1 = connecting, 3 = closed
        if (client.isReady()) {
            zzb.zzm("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupListener.onBillingSetupFinished(BillingResponse.OK);
        } else if (client.connectionState == 1) {
            zzb.zzn("BillingClient", "Client is already in the process of connecting to billing service.");
            setupListener.onBillingSetupFinished(BillingResponse.ALREADY_CONNECTING);
        } else if (client.connectionState == 3) {
            zzb.zzn("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
            setupListener.onBillingSetupFinished(BillingResponse.SERVICE_DISCONNECTED);
        } else {
            // The state is set to connecting before binding, so a second call made during setup
            // gets ALREADY_CONNECTING instead of binding twice.
            client.connectionState = 1;
            // The registered flag is set after the first registration, so a retry after a failed
            // bind, when the state is back at 0, does not register the receiver a second time.
            BroadcastManager dependencies = client.broadcastManager;
            PurchasesUpdatedReceiver receiverRegistry = dependencies.receiver;
            Context appContext = dependencies.context;
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            if (!receiverRegistry.registered) {
                // Only this app's ProxyBillingActivity sends it, so the receiver is not exported; an
                // app that targets Android 14 must say so, with the flag that Android 13 added.
                if (Build.VERSION.SDK_INT >= 33) {
                    appContext.registerReceiver(receiverRegistry, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    appContext.registerReceiver(receiverRegistry, filter);
                }
                receiverRegistry.registered = true;
            }
            zzb.zzm("BillingClient", "Starting in-app billing setup.");
            // A fresh service connection is made for each attempt and carries this call's
            // listener, so the bind result is reported to the caller that started it.
            client.serviceConnection = new BillingServiceConnection(client, setupListener);
            Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            intent.setPackage("com.android.vending");
            // The query is limited to the Play Store package, and only the first matching service
            // is used; a null or empty result falls through to BILLING_UNAVAILABLE.
            List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
            if (services != null && !services.isEmpty()) {
                ServiceInfo serviceInfo = services.get(0).serviceInfo;
                if (serviceInfo != null) {
                    String packageName = serviceInfo.packageName;
                    String name = serviceInfo.name;
                    // The resolved package is checked again, and the class name must be non-null,
                    // before an explicit component is built, so the bind targets exactly that
                    // service.
                    if ("com.android.vending".equals(packageName) && name != null) {
                        ComponentName componentName = new ComponentName(packageName, name);
                        Intent bindIntent = new Intent(intent);
                        bindIntent.setComponent(componentName);
                        // The bind intent copies the action and package from the query intent and
                        // adds the client's apiVersion as an extra.
                        bindIntent.putExtra("playBillingLibraryVersion", client.apiVersion);
                        // 1 = Context.BIND_AUTO_CREATE
                        if (client.context.bindService(bindIntent, client.serviceConnection, 1)) {
                            zzb.zzm("BillingClient", "Service was bonded successfully.");
                            // On a successful bind the listener is not called here; the setup
                            // result comes later through the serviceConnection that holds it.
                            return;
                        }
                        zzb.zzn("BillingClient", "Connection to Billing service is blocked.");
                    } else {
                        zzb.zzn("BillingClient", "The device doesn't have valid Play Store.");
                    }
                }
            }
            // Every failed path (no service, wrong package, bind refused) comes here: the state
            // goes back to 0 so a later call can retry, and the listener gets BILLING_UNAVAILABLE.
            client.connectionState = 0;
            zzb.zzm("BillingClient", "Billing service unavailable on device.");
            setupListener.onBillingSetupFinished(BillingResponse.BILLING_UNAVAILABLE);
        }
    }

    /**
     * Results arrive only through the listener, and the checks run in this order: disconnected,
     * empty product type, then scheduling the query task.
     */
    public void queryPurchases(String productType, PurchasesResponseListener purchasesResponseListener) {
        if (!isReady()) {
            Log.e("BillingHelper", "queryPurchases: Billing client is disconnected");
            PurchaseResult result = new PurchaseResult();
            result.responseCode = 0;
            result.debugMessage = "";
            purchasesResponseListener.onQueryPurchasesResponse(result, new ArrayList<>());
            return;
        }
        BillingConnection client = billingClient;
        if (!client.isReady()) {
            purchasesResponseListener.onQueryPurchasesResponse(BillingResponse.SERVICE_DISCONNECTED, zzu.zzh());
        } else if (TextUtils.isEmpty(productType)) {
            zzb.zzn("BillingClient", "Please provide a valid product type.");
            // A null or empty productType, for example "", stops here with EMPTY_SKU_TYPE, and no
            // task is scheduled.
            purchasesResponseListener.onQueryPurchasesResponse(BillingResponse.EMPTY_SKU_TYPE, zzu.zzh());
        } else if (client.executeAsync(new QueryPurchasesTask(client, productType, purchasesResponseListener), 30000L,
                new QueryPurchasesTimeout(purchasesResponseListener), client.currentThreadHandler()) == null) {
            // executeAsync received the task, 30000L, a QueryPurchasesTimeout built on the same
            // listener, and the current thread's handler; a null return means nothing was
            // scheduled, so the listener gets the connection's current state result.
            purchasesResponseListener.onQueryPurchasesResponse(client.getServiceStateResult(), zzu.zzh());
        }
    }

    /**
     * Acts only when a() returns 1 and c() is false; in any other case the method returns with no
     * callback at all.
     */
    public void acknowledgePurchase(Purchase purchase) {
        // 1 = purchased
        if (purchase.a() == 1 && !purchase.c()) {

            JSONObject json = purchase.c;
            // The "token" key is read first, with "purchaseToken" as the fallback; with org.json,
            // if both keys are missing optString yields "", which the isEmpty check below turns
            // into INVALID_PURCHASE_TOKEN.
            String purchaseToken = json.optString("token", json.optString("purchaseToken"));
            if (purchaseToken == null)
                throw new IllegalArgumentException("Purchase token must be set");

            AcknowledgeParams acknowledgePurchaseParams = new AcknowledgeParams();
            acknowledgePurchaseParams.purchaseToken = purchaseToken;

            BillingConnection client = billingClient;
            // Each branch reports exactly one result to acknowledgeListener, in this order:
            // disconnected, empty token, API 9 support, and scheduling.
            if (!client.isReady()) {
                acknowledgeListener.onAcknowledgeResponse(BillingResponse.SERVICE_DISCONNECTED);
            } else if (TextUtils.isEmpty(acknowledgePurchaseParams.purchaseToken)) {
                zzb.zzn("BillingClient", "Please provide a valid purchase token.");
                acknowledgeListener.onAcknowledgeResponse(BillingResponse.INVALID_PURCHASE_TOKEN);
            } else if (!client.supportsApiVersion9) {
                // When the connection lacks API version 9 support, the acknowledgement is never
                // sent and the listener gets FEATURE_NOT_SUPPORTED.
                acknowledgeListener.onAcknowledgeResponse(BillingResponse.FEATURE_NOT_SUPPORTED);
            } else if (client.executeAsync(new AcknowledgeTask(client, acknowledgePurchaseParams, acknowledgeListener), 30000L,
                    new ListenerNotifier(acknowledgeListener), client.currentThreadHandler()) == null) {
                // A null return from executeAsync means the AcknowledgeTask was not scheduled, so
                // the connection's current state is reported instead.
                acknowledgeListener.onAcknowledgeResponse(client.getServiceStateResult());
            }

        }
    }
}

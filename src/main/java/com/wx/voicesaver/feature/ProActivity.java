/*
 * Shows the premium screen and drives an in-app purchase of "unlock_premium" through a
 * BillingHelper whose connection onCreate starts. A buy tap checks readiness and stores the SKU in
 * pendingSku. It then launches at once from the cached skuDetailsList, or first queries details,
 * whose result reaches purchaseListener; that listener caches the list and calls
 * launchPurchaseFlow. For this reason pendingSku must be set before the query. launchPurchaseFlow
 * checks client capabilities, builds a Bundle of extras, waits up to 5000 ms for a purchase task
 * and starts ProxyBillingActivity with the returned buy intent. The restore menu item queries
 * owned "inapp" purchases behind a loading dialog.
 */
package com.wx.voicesaver.feature;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzu;
import com.google.android.gms.internal.play_billing.zzz;
import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.BaseActivity;

import app.billing.BillingHelper;
import app.splash.BillingSetupListener;
import app.splash.PurchaseQueryListener;
import app.splash.PurchaseUpdateListener;
import app.ui.common.LoadingDialog;
import app.util.PremiumManager;

import billing.service.BillingResponse;
import app.store.billing.api.LegacyPurchaseTask;
import billing.service.BillingConnection;
import app.store.billing.api.ProductDetails;
import app.store.billing.api.PurchaseFlowParams;
import billing.service.PurchaseResult;
import billing.service.PurchaseTask;
import app.store.billing.api.QuerySkuDetailsTask;
import app.store.billing.api.SkuDetailsResponseListener;
import app.store.billing.api.SkuDetailsTimeout;
import app.store.billing.api.SkuRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ProActivity extends BaseActivity {

    public static final int STATE_IDLE = 0;
    /**
     * Created in onCreate; the null and isReady() checks before each use cover a helper whose
     * connection has not finished or has failed.
     */
    public BillingHelper billingClient;
    /**
     * Made visible when a details query starts; PurchaseListener hides it and also posts its error
     * toast through it.
     */
    public View skuProgressView;
    /**
     * Holds the SKU the user asked to buy. launchPurchaseFlow matches it against skuDetailsList
     * ignoring case and does nothing while it is null or empty.
     */
    public String pendingSku;
    public LoadingDialog progressDialog;
    /**
     * Filled by PurchaseListener after a successful query; once it is non-empty, later buy taps
     * skip the query and launch directly.
     */
    public List<SkuDetails> skuDetailsList;

    /**
     * A single listener instance is shared by all detail queries; it holds this activity and
     * writes skuDetailsList back into it.
     */
    public final SkuDetailsResponseListener purchaseListener = new PurchaseListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        setupToolbar();
        setTitle(R.string.cl_get_premium);
        skuProgressView = findViewById(R.id.sku_progress);
        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the connection is ready the tap only shows a toast; nothing is queued, so
                // the user has to tap again later.
                if (billingClient == null || !billingClient.isReady()) {
                    Toast.makeText(ProActivity.this,
                            R.string.error_failed_init_purchase_service,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                pendingSku = "unlock_premium";
                // An empty or null cache starts a query, and the listener then launches the flow
                // itself once details arrive.
                if (skuDetailsList != null && skuDetailsList.size() != 0) {
                    launchPurchaseFlow();
                } else {
                    queryProductDetails();
                }
            }
        });
        // Both listeners are handed this activity, and the connection is started once per
        // onCreate; buy or restore taps made before it completes take the not-ready branch.
        billingClient = new BillingHelper(this, new PurchaseUpdateListener(this));
        billingClient.startConnection(new BillingSetupListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_pro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the restore item even when only the not-ready toast is shown, so the
        // item counts as handled either way.
        if (item.getItemId() == R.id.restore) {
            if (billingClient == null || !billingClient.isReady()) {
                Toast.makeText(ProActivity.this,
                        R.string.error_failed_init_purchase_service,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Dialog is kept in a field so PurchaseQueryListener can reach it once the purchase
                // query finishes.
                progressDialog = new LoadingDialog(this);
                progressDialog.show();
                billingClient.queryPurchases("inapp", new PurchaseQueryListener(this));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Queries the in-app SKU details; the result goes to purchaseListener.
    public final void queryProductDetails() {
        // With no helper, nothing happens: the progress view is not shown and the listener is not
        // called.
        if (billingClient != null) {
            Log.d("AndroidX", "loadIabDetails");
            // The progress view is shown before the readiness checks. The helper-not-ready branch
            // below only logs, so the listener is not called and the view stays visible.
            skuProgressView.setVisibility(View.VISIBLE);
            BillingHelper helper = billingClient;
            ArrayList<String> skuIds = PremiumManager.INSTANCE.getPremiumSkus();
            SkuDetailsResponseListener listener = purchaseListener;
            if (!helper.isReady()) {
                Log.e("BillingHelper", "queryInAppDetails: Billing client is disconnected");
            } else {
                ArrayList<String> skuList = new ArrayList<>(skuIds);
                BillingConnection client = helper.billingClient;
                // The inner connection is checked separately from the helper. When it is not
                // ready, the listener gets SERVICE_DISCONNECTED with a null list, which
                // PurchaseListener turns into the load-error toast.
                if (!client.isReady()) {
                    listener.handleSkuDetails(BillingResponse.SERVICE_DISCONNECTED, null);
                } else if (!TextUtils.isEmpty("inapp")) {
                    ArrayList<SkuRequest> requests = new ArrayList<>();
                    // Each SKU becomes one SkuRequest. An empty or null SKU throws
                    // IllegalArgumentException before any request is sent.
                    for (String sku : skuList) {
                        if (TextUtils.isEmpty(sku)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        requests.add(new SkuRequest(sku));
                    }
                    // The task is scheduled with a 30000 ms limit, and a SkuDetailsTimeout built
                    // on the same listener is passed with it. A null future means scheduling
                    // failed, so the listener gets the client's current service-state result and a
                    // null list.
                    if (client.executeAsync(new QuerySkuDetailsTask(client, "inapp", requests, listener), 30000L,
                            new SkuDetailsTimeout(listener), client.currentThreadHandler()) == null) {
                        listener.handleSkuDetails(client.getServiceStateResult(), null);
                    }
                } else {
                    zzb.zzn("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    listener.handleSkuDetails(BillingResponse.EMPTY_SKU_TYPE, null);
                }
            }
        }
    }

    /**
     * Launches only when pendingSku is non-empty and equals, ignoring case, the getSku() of a
     * cached SkuDetails. With no match it returns with no toast. It returns after the first match,
     * so at most one flow starts per call. Any failure to launch shows the error_unknown toast.
     */
    public final void launchPurchaseFlow() {
        if (!TextUtils.isEmpty(pendingSku) && skuDetailsList != null) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (pendingSku.equalsIgnoreCase(skuDetails.getSku())) {
                    // Starts the billing flow for the matching SKU; false when it could not be launched.
                    BillingHelper helper = billingClient;
                    boolean result;
                    // A disconnected helper makes result false, which leads straight to the error
                    // toast.
                    if (!helper.isReady()) {
                        Log.e("BillingHelper", "buy: Billing client is disconnected");
                        result = false;
                    } else {
                        // Holds only the matched SkuDetails. The same-type and same-package rules
                        // below apply only when more than one entry is present.
                        ArrayList<SkuDetails> detailsList = new ArrayList<>();
                        detailsList.add(skuDetails);
                        if (detailsList.isEmpty()) {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        if (detailsList.contains(null)) {
                            throw new IllegalArgumentException("SKU cannot be null.");
                        }
                        if (detailsList.size() > 1) {
                            SkuDetails first = detailsList.get(0);
                            String firstType = first.getType();
                            for (SkuDetails other : detailsList) {
                                // Entries of type "play_pass_subs" on either side of the
                                // comparison are exempt from the same-type and same-package rules.
                                if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                        && !firstType.equals(other.getType())) {
                                    throw new IllegalArgumentException("SKUs should have the same type.");
                                }
                            }
                            String firstPackage = first.c();
                            for (SkuDetails other : detailsList) {
                                if (!firstType.equals("play_pass_subs") && !other.getType().equals("play_pass_subs")
                                        && !firstPackage.equals(other.c())) {
                                    throw new IllegalArgumentException("All SKUs must have the same package name.");
                                }
                            }
                        }
                        // Of the flags that demand extra-params support, only hasSkuPackage can be
                        // set here, because the others are fixed to null, 0 or false. So that
                        // demand depends only on whether the first SKU's c() result is non-empty.
                        PurchaseFlowParams params = new PurchaseFlowParams();
                        params.hasSkuPackage = !detailsList.get(0).c().isEmpty();
                        params.accountId = null;
                        params.profileId = null;
                        params.oldSku = null;
                        params.prorationMode = 0;
                        params.skuDetailsList = new ArrayList<>(detailsList);
                        params.requiresApiVersion7 = false;
                        params.productDetailsList = zzu.zzh();
                        BillingConnection client = helper.billingClient;
                        PurchaseResult billingResult;
                        // Each failure branch records billingResult, reports it with notifyResult
                        // and leaves the block with break launch, so every path reaches the
                        // response-code check after it.
                        launch:
                        {
                            if (!client.isReady()) {
                                billingResult = BillingResponse.SERVICE_DISCONNECTED;
                                client.notifyResult(billingResult);
                            } else {
                                ArrayList<SkuDetails> skuList = new ArrayList<>();
                                skuList.addAll(params.skuDetailsList);
                                List<?> productList = params.productDetailsList;
                                SkuDetails firstSku = (SkuDetails) zzz.zza(skuList, null);
                                ProductDetails firstProduct = (ProductDetails) zzz.zza(productList, null);
                                // Throws NullPointerException if no first SKU was obtained, before
                                // any capability check runs.
                                Objects.requireNonNull(firstSku);
                                String sku = firstSku.getSku();
                                String skuType = firstSku.getType();
                                // Capability checks run in order: subscriptions, extra params,
                                // multi-item, then product details. The first one that fails
                                // decides the reported code, and no task is run.
                                if (skuType.equals("subs") && !client.supportsSubscriptions) {
                                    zzb.zzn("BillingClient", "Current client doesn't support subscriptions.");
                                    billingResult = BillingResponse.SUBSCRIPTIONS_NOT_SUPPORTED;
                                    client.notifyResult(billingResult);
                                } else if ((params.requiresApiVersion7 || params.accountId != null
                                        || params.profileId != null || params.prorationMode != 0
                                        || params.hasSkuPackage) && !client.supportsExtraParams) {
                                    zzb.zzn("BillingClient",
                                            "Current client doesn't support extra params for buy intent.");
                                    billingResult = BillingResponse.EXTRA_PARAMS_NOT_SUPPORTED;
                                    client.notifyResult(billingResult);
                                } else if (skuList.size() > 1 && !client.supportsMultiItem) {
                                    zzb.zzn("BillingClient", "Current client doesn't support multi-item purchases.");
                                    billingResult = BillingResponse.MULTI_ITEM_NOT_SUPPORTED;
                                    client.notifyResult(billingResult);
                                } else if (!productList.isEmpty() && !client.supportsProductDetails) {
                                    zzb.zzn("BillingClient",
                                            "Current client doesn't support purchases with ProductDetails.");
                                    billingResult = BillingResponse.PRODUCT_DETAILS_NOT_SUPPORTED;
                                    client.notifyResult(billingResult);
                                } else {
                                    // With alternative billing on, the launch also needs
                                    // extra-params support; otherwise
                                    // ALTERNATIVE_BILLING_NOT_SUPPORTED is reported.
                                    boolean alternativeBilling = client.alternativeBilling;
                                    if (!alternativeBilling || client.supportsExtraParams) {
                                        Future<?> future;
                                        // Clients with extra-params support get a PurchaseTask
                                        // with an extras Bundle and a chosen API version. Others
                                        // get a LegacyPurchaseTask with only the SKU and its type.
                                        if (client.supportsExtraParams) {
                                            Bundle extras = zzb.zzf(params, client.supportsApiVersion9,
                                                    client.pendingPurchasesEnabled, alternativeBilling,
                                                    client.apiVersion);
                                            // Per-SKU values go into parallel lists that stay
                                            // index-aligned with skuList. Each optional list is
                                            // added to the extras only when at least one entry is
                                            // non-empty, or non-zero for offer types.
                                            if (!skuList.isEmpty()) {
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                ArrayList<String> offerIds = new ArrayList<>();
                                                ArrayList<Integer> offerTypes = new ArrayList<>();
                                                ArrayList<String> serializedDocids = new ArrayList<>();
                                                boolean hasOfferIdToken = false;
                                                boolean hasOfferId = false;
                                                boolean hasOfferType = false;
                                                boolean hasSerializedDocid = false;
                                                for (SkuDetails details : skuList) {
                                                    if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                                        skuDetailsTokens.add(details.b.optString("skuDetailsToken"));
                                                    }
                                                    String offerIdToken = details.b.optString("offerIdToken");
                                                    // The "offerIdToken" key is read first and
                                                    // "offer_id_token" is the fallback, so details
                                                    // carrying only the snake-case key still contribute
                                                    // a token.
                                                    if (offerIdToken.isEmpty()) {
                                                        offerIdToken = details.b.optString("offer_id_token");
                                                    }
                                                    String offerId = details.b.optString("offer_id");
                                                    int offerType = details.b.optInt("offer_type");
                                                    String serializedDocid = details.b.optString("serializedDocid");
                                                    offerIdTokens.add(offerIdToken);
                                                    hasOfferIdToken |= !TextUtils.isEmpty(offerIdToken);
                                                    offerIds.add(offerId);
                                                    hasOfferId |= !TextUtils.isEmpty(offerId);
                                                    offerTypes.add(offerType);
                                                    // An offer type of 0 counts as absent when deciding
                                                    // whether SKU_OFFER_TYPE_LIST is sent.
                                                    hasOfferType |= offerType != 0;
                                                    hasSerializedDocid |= !TextUtils.isEmpty(serializedDocid);
                                                    serializedDocids.add(serializedDocid);
                                                }
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                if (hasOfferIdToken) {
                                                    extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                }
                                                if (hasOfferId) {
                                                    extras.putStringArrayList("SKU_OFFER_ID_LIST", offerIds);
                                                }
                                                if (hasOfferType) {
                                                    extras.putIntegerArrayList("SKU_OFFER_TYPE_LIST", offerTypes);
                                                }
                                                if (hasSerializedDocid) {
                                                    extras.putStringArrayList("SKU_SERIALIZED_DOCID_LIST",
                                                            serializedDocids);
                                                }
                                                // The first SKU goes out as the main sku argument,
                                                // so only entries from index 1 on are listed. For
                                                // example, three SKUs give two additionalSkus and
                                                // two additionalSkuTypes.
                                                if (skuList.size() > 1) {
                                                    ArrayList<String> additionalSkus =
                                                            new ArrayList<>(skuList.size() - 1);
                                                    ArrayList<String> additionalSkuTypes =
                                                            new ArrayList<>(skuList.size() - 1);
                                                    for (int index = 1; index < skuList.size(); index++) {
                                                        additionalSkus.add(skuList.get(index).getSku());
                                                        additionalSkuTypes.add(skuList.get(index).getType());
                                                    }
                                                    extras.putStringArrayList("additionalSkus", additionalSkus);
                                                    extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                            } else {
                                                ArrayList<String> additionalSkus =
                                                        new ArrayList<>(productList.size() - 1);
                                                ArrayList<String> additionalSkuTypes =
                                                        new ArrayList<>(productList.size() - 1);
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                ArrayList<String> offerIdTokens = new ArrayList<>();
                                                if (productList.size() > 0) {
                                                    throw null;
                                                }
                                                extras.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens);
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    extras.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                if (!additionalSkus.isEmpty()) {
                                                    extras.putStringArrayList("additionalSkus", additionalSkus);
                                                    extras.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                            }
                                            // When an offer-id token list was added but the client
                                            // lacks offer-token support, the launch stops with
                                            // OFFER_TOKEN_NOT_SUPPORTED before any task runs.
                                            if (extras.containsKey("SKU_OFFER_ID_TOKEN_LIST")
                                                    && !client.supportsOfferIdToken) {
                                                billingResult = BillingResponse.OFFER_TOKEN_NOT_SUPPORTED;
                                                client.notifyResult(billingResult);
                                                break launch;
                                            }
                                            boolean hasSkuPackageName;
                                            // hasSkuPackageName feeds the API-version choice
                                            // below: a non-empty c() result on the first SKU makes
                                            // version 15 possible.
                                            if (!TextUtils.isEmpty(firstSku.c())) {
                                                extras.putString("skuPackageName", firstSku.c());
                                                hasSkuPackageName = true;
                                            } else {
                                                if (firstProduct != null) {
                                                    throw null;
                                                }
                                                hasSkuPackageName = false;
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                extras.putString("accountName", null);
                                            }
                                            // The PROXY_PACKAGE extra is read from this activity's
                                            // own launch intent. When present, the package name
                                            // and its installed versionName go into the extras,
                                            // with "package not found" if the lookup throws.
                                            Intent intent = getIntent();
                                            if (intent == null) {
                                                zzb.zzn("BillingClient", "Activity's intent is null.");
                                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                                String proxyPackage = intent.getStringExtra("PROXY_PACKAGE");
                                                extras.putString("proxyPackage", proxyPackage);
                                                try {
                                                    extras.putString("proxyPackageVersion",
                                                            client.context.getPackageManager()
                                                                    .getPackageInfo(proxyPackage, 0).versionName);
                                                } catch (PackageManager.NameNotFoundException e) {
                                                    extras.putString("proxyPackageVersion", "package not found");
                                                }
                                            }
                                            // Versions are tried from highest to lowest: 17 with
                                            // product details, 15 with a package name, 9, then 7
                                            // or 6. For example, a client supporting 15 but not
                                            // product details, with a non-empty package name,
                                            // sends 15; with these params the last fallback is 6.
                                            int apiVersion;
                                            if (client.supportsProductDetails && !productList.isEmpty()) {
                                                apiVersion = 17;
                                            } else if (client.supportsApiVersion15 && hasSkuPackageName) {
                                                apiVersion = 15;
                                            } else if (client.supportsApiVersion9) {
                                                apiVersion = 9;
                                            } else {
                                                apiVersion = params.requiresApiVersion7 ? 7 : 6;
                                            }
                                            // Both task kinds run on client.uiHandler with a 5000
                                            // ms limit and no timeout callback, and the future is
                                            // then awaited for the same 5000 ms.
                                            future = client.executeAsync(
                                                    new PurchaseTask(client, apiVersion, sku, skuType, params, extras),
                                                    5000L, null, client.uiHandler);
                                        } else {
                                            future = client.executeAsync(new LegacyPurchaseTask(client, sku, skuType),
                                                    5000L, null, client.uiHandler);
                                        }
                                        try {
                                            // Blocks the calling thread for up to 5000 ms while
                                            // waiting for the response Bundle.
                                            Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                            int responseCode = zzb.zzb(response, "BillingClient");
                                            String debugMessage = zzb.zzj(response, "BillingClient");
                                            // A non-zero code is copied, with its debug message,
                                            // into a new PurchaseResult and reported; only code 0
                                            // goes on to the buy intent.
                                            if (responseCode != 0) {
                                                zzb.zzn("BillingClient",
                                                        "Unable to buy item, Error response code: " + responseCode);
                                                billingResult = new PurchaseResult();
                                                billingResult.responseCode = responseCode;
                                                billingResult.debugMessage = debugMessage;
                                                client.notifyResult(billingResult);
                                                break launch;
                                            }
                                            // The PendingIntent stored under BUY_INTENT is put
                                            // into the intent that starts ProxyBillingActivity
                                            // from this activity.
                                            Intent proxyIntent = new Intent(this, ProxyBillingActivity.class);
                                            proxyIntent.putExtra("BUY_INTENT",
                                                    (PendingIntent) response.getParcelable("BUY_INTENT"));
                                            startActivity(proxyIntent);
                                        } catch (TimeoutException | CancellationException e) {
                                            zzb.zzo("BillingClient",
                                                    "Time out while launching billing flow. Try to reconnect", e);
                                            billingResult = BillingResponse.SERVICE_TIMEOUT;
                                            client.notifyResult(billingResult);
                                            break launch;
                                        } catch (Exception e) {
                                            zzb.zzo("BillingClient",
                                                    "Exception while launching billing flow. Try to reconnect", e);
                                            billingResult = BillingResponse.SERVICE_DISCONNECTED;
                                            client.notifyResult(billingResult);
                                            break launch;
                                        }
                                        // OK is reached only after the proxy activity was started,
                                        // so result becomes true and no toast appears.
                                        billingResult = BillingResponse.OK;
                                    } else {
                                        zzb.zzn("BillingClient",
                                                "Current client doesn't support alternative billing.");
                                        billingResult = BillingResponse.ALTERNATIVE_BILLING_NOT_SUPPORTED;
                                        client.notifyResult(billingResult);
                                    }
                                }
                            }
                        }
                        // Every path through the labeled block assigns billingResult, so result is
                        // true only for response code 0.
                        result = billingResult.responseCode == 0;
                    }
                    // Every failure shows the same error_unknown toast, whatever code was
                    // reported.
                    if (!result) {
                        Toast.makeText(ProActivity.this,
                                R.string.error_unknown,
                                Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            }
        }
    }
}

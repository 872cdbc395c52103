/*
 * Robolectric tests for the pro screen's buy and restore actions, the purchase check MainActivity
 * runs at start-up, and the connection and query rules of BillingHelper. They run against a
 * billing service on the sample device, which tests can preload with purchases or remove.
 * PremiumManager.INSTANCE holds process-wide premium state that several tests read and one resets
 * by hand. storePurchases binds to that service directly to see what it holds, and SetupAnswers
 * records each connection answer in order so a test can look them up by index.
 */
package com.wx.voicesaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import app.billing.BillingHelper;
import app.util.PremiumManager;
import billing.service.BillingClientStateListener;
import billing.service.InAppBillingService;
import billing.service.PurchaseResult;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProxyBillingActivity;
import com.mp3cutter.voicesoutput.R;
import com.wx.voicesaver.feature.ProActivity;
import com.wx.voicesaver.feature.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import system.store.BillingServiceStandIn;
import system.store.BuyFlowStandIn;

/** The pro screen's buy and restore, the start-up purchase check, and the billing client's rules. */
@RunWith(RobolectricTestRunner.class)
public class ProBillingTest {

    /**
     * Prepares the sample device before each test, including the billing service the tests connect
     * to.
     */
    @Before
    public void setUp() throws Exception {
        SampleDevice.install();
    }

    /**
     * Builds the pro screen and waits until its billing client reports ready. Buying also needs
     * the product details, which openPro does not wait for.
     */
    static ProActivity openPro() {
        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        SampleDevice.waitFor(() -> pro.billingClient.isReady());
        return pro;
    }

    @Test
    public void buyEndsUnpaidWithTheScreensMessage() {
        ProActivity pro = openPro();
        // The buy button needs product details, so the test waits until they have loaded.
        SampleDevice.waitFor(() -> pro.skuDetailsList != null);
        pro.findViewById(R.id.buy).performClick();
        Intent proxyIntent = shadowOf(pro).getNextStartedActivity();
        assertEquals(ProxyBillingActivity.class.getName(), proxyIntent.getComponent().getClassName());
        // the proxy runs the store's buy screen, which ends without a purchase
        ProxyBillingActivity proxy = Robolectric.buildActivity(ProxyBillingActivity.class, proxyIntent).setup().get();
        // The proxy's request code is kept so the buy screen's result can be handed back under it.
        ShadowActivity.IntentSenderRequest request = shadowOf(proxy).getLastIntentSenderRequest();
        Intent buyIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BuyFlowStandIn buy = Robolectric.buildActivity(BuyFlowStandIn.class, buyIntent).setup().get();
        // onActivityResult is protected, so it is called through reflection with the request code
        // and the buy screen's result code and intent. That result finishes the purchase attempt
        // unpaid.
        ReflectionHelpers.callInstanceMethod(Activity.class, proxy, "onActivityResult",
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, shadowOf(buy).getResultCode()),
                ClassParameter.from(Intent.class, shadowOf(buy).getResultIntent()));
        SampleDevice.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(PremiumManager.INSTANCE.isPremium());
        assertFalse(pro.isFinishing());
    }

    @Test
    public void restoreFindsNothingAndTheScreenStays() {
        ProActivity pro = openPro();
        shadowOf(pro).clickMenuItem(R.id.restore);
        // Restore shows a loading dialog while it queries the store, and the dialog closes when
        // the answer arrives.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        SampleDevice.waitFor(() -> !loading.isShowing());
        assertFalse(PremiumManager.INSTANCE.isPremium());
        assertFalse(pro.isFinishing());
    }

    /**
     * Binds the service's stub in-process and returns its in-app purchase data strings. Any
     * failure becomes an AssertionError.
     */
    static List<String> storePurchases() {
        try {
            return InAppBillingService.Stub.asInterface(Robolectric.setupService(BillingServiceStandIn.class)
                    .onBind(new Intent())).getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** isPremium: offline the cached purchase counts, online only what the store's check found. */
    @Test
    public void premiumFollowsTheStoreOnlineAndItsCacheOffline() {
        // With one recorded purchase, restore finishes the pro screen. The wait also covers the
        // acknowledgement the store records afterwards.
        BillingServiceStandIn.recordPurchaseForTest("unlock_premium");
        ProActivity pro = openPro();
        shadowOf(pro).clickMenuItem(R.id.restore);
        SampleDevice.waitFor(() -> pro.isFinishing() && storePurchases().get(0).contains("\"acknowledged\":true"));
        assertTrue(PremiumManager.INSTANCE.isPremium());

        // the splash still tries for its ad; the start-up check finds the acknowledged purchase:
        // premium online, no pro button
        MainActivity main = SampleDevice.launch();
        // The splash screen's ad load still runs for a premium user, and its failure is logged
        // under the "AndroidX" tag.
        assertTrue(ShadowLog.getLogsForTag("AndroidX").stream().anyMatch(log -> log.msg.startsWith("onAdFailedToLoad")));
        SampleDevice.waitFor(() -> PremiumManager.INSTANCE.getOnlineMode());
        assertTrue(PremiumManager.INSTANCE.isPremium());
        assertEquals(View.GONE, main.findViewById(R.id.pro).getVisibility());

        // refunded, and the app starts again (its process state reset): the cache counts until the
        // start-up check finds no purchase, then no longer
        BillingServiceStandIn.clearPurchasesForTest();
        // Clearing both online flags, as a restarted process would, leaves only the cached
        // purchase. The assertion below shows the cache alone still makes isPremium true.
        PremiumManager.INSTANCE.setOnlinePremium(false);
        PremiumManager.INSTANCE.setOnlineMode(false);
        assertTrue(PremiumManager.INSTANCE.isPremium());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        SampleDevice.waitFor(() -> PremiumManager.INSTANCE.getOnlineMode()
                && next.findViewById(R.id.pro).getVisibility() == View.VISIBLE);
        assertFalse(PremiumManager.INSTANCE.isPremium());
    }

    /**
     * Collects every setup answer in arrival order so tests can check them by index. A disconnect
     * is ignored.
     */
    static class SetupAnswers implements BillingClientStateListener {
        final List<PurchaseResult> results = new ArrayList<>();

        @Override
        public void onBillingSetupFinished(PurchaseResult result) {
            results.add(result);
        }

        @Override
        public void onBillingServiceDisconnected() {}
    }

    @Test
    public void startConnectionAnswersEachStateAndQueriesOnlyWhenConnected() {
        BillingServiceStandIn.recordPurchaseForTest("unlock_premium");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SetupAnswers setup = new SetupAnswers();
        List<List<Purchase>> found = new ArrayList<>();
        List<PurchaseResult> codes = new ArrayList<>();
        // The purchase listener is a no-op because these checks only look at setup and query
        // answers.
        BillingHelper helper = new BillingHelper(host, (r, p) -> {});

        // before connecting: answered at once, with no purchase even though the store has one
        helper.queryPurchases("inapp", (r, list) -> found.add(list));
        assertEquals(1, found.size());
        assertTrue(found.get(0).isEmpty());

        // connecting, then a second call while connecting
        helper.startConnection(setup);
        // Called a second time while the first connection is still pending, the helper answers at
        // once with code 5, which becomes results[0]. The first call's code 0 arrives later as
        // results[1].
        helper.startConnection(setup);
        assertEquals(5, setup.results.get(0).responseCode);
        SampleDevice.waitFor(() -> setup.results.size() == 2);
        assertEquals(0, setup.results.get(1).responseCode);
        assertTrue(helper.isReady());
        // already connected: OK at once, without binding again
        helper.startConnection(setup);
        assertEquals(3, setup.results.size());
        assertEquals(0, setup.results.get(2).responseCode);

        // connected: the store's purchase; no product type: an error
        helper.queryPurchases("inapp", (r, list) -> { codes.add(r); found.add(list); });
        SampleDevice.waitFor(() -> found.size() == 2);
        assertEquals(0, codes.get(0).responseCode);
        assertEquals("unlock_premium", found.get(1).get(0).b().get(0));
        // An empty product type is answered synchronously with code 5, without reaching the store.
        helper.queryPurchases("", (r, list) -> codes.add(r));
        assertEquals(5, codes.get(1).responseCode);

        // a closed client is not reopened
        BillingHelper closed = new BillingHelper(host, (r, p) -> {});
        // With its state field forced to 3, startConnection answers -1 and the client never
        // becomes ready.
        closed.billingClient.connectionState = 3;
        closed.startConnection(setup);
        assertEquals(-1, setup.results.get(3).responseCode);
        assertFalse(closed.isReady());
    }

    @Test
    public void withoutTheStoreBillingIsUnavailableAndTheProScreenSaysSo() {
        // Removing the service makes binding fail.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeService(new ComponentName("com.android.vending", BillingServiceStandIn.class.getName()));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SetupAnswers setup = new SetupAnswers();
        BillingHelper helper = new BillingHelper(host, (r, p) -> {});
        helper.startConnection(setup);
        // Without the service, connecting answers 3 at once, and the same answer comes again on
        // the next call.
        assertEquals(3, setup.results.get(0).responseCode);
        // back to disconnected, so a later call tries again
        helper.startConnection(setup);
        assertEquals(3, setup.results.get(1).responseCode);

        ProActivity pro = Robolectric.buildActivity(ProActivity.class).setup().get();
        // Lets the pro screen's own failed connection attempt finish before its buttons are used.
        shadowOf(Looper.getMainLooper()).idle();
        pro.findViewById(R.id.buy).performClick();
        assertEquals(pro.getString(R.string.error_failed_init_purchase_service), ShadowToast.getTextOfLatestToast());
        shadowOf(pro).clickMenuItem(R.id.restore);
        // Buy and restore each show one toast, which makes two in total.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(PremiumManager.INSTANCE.isPremium());
    }
}

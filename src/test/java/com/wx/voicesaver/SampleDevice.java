package com.wx.voicesaver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;

import app.util.PremiumManager;
import app.voice.VoiceRepository;

import com.wx.voicesaver.feature.SplashActivity;
import com.wx.voicesaver.feature.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import system.providers.ExternalStorageDocumentsStandIn;
import system.providers.MediaStoreStandIn;
import system.store.BillingServiceStandIn;

/**
 * Plays the device for the app under Robolectric, as the start command and the tests need it: a sample
 * WeChat storage folder with SILK voices, the system's documents and media providers and the store's
 * billing service (the stand-ins in stubs/), and the folder picker's answer.
 */
public final class SampleDevice {
    /**
     * The account folder name under MicroMsg; tests compare it with the chosen account id.
     */
    public static final String ACCOUNT = "0123456789abcdef0123456789abcdef";
    /**
     * A document id in the root:path form of external storage documents, pointing at the
     * com.tencent.mm data folder under the root.
     */
    public static final String TREE_ID = "primary:Android/data/com.tencent.mm";
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. It is a long, so products such as 2
     * * DAY stay in long arithmetic.
     */
    public static final long DAY = 24L * 3600 * 1000;

    /**
     * Set by install; voice() writes beneath it, so install must run first.
     */
    public static File root;

    private SampleDevice() {}

    /** Registers the stand-ins over fresh folders and writes the sample WeChat folder. */
    public static void install() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        File base = new File(app.getCacheDir().getParentFile(), "device");
        root = new File(base, "storage");
        ExternalStorageDocumentsStandIn.setRoot(root);
        MediaStoreStandIn.setStorageDir(new File(base, "media"));
        Robolectric.setupContentProvider(ExternalStorageDocumentsStandIn.class, ExternalStorageDocumentsStandIn.AUTHORITY);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStoreStandIn.AUTHORITY);
        // The purchase record outlives a test, so each test starts with none.
        BillingServiceStandIn.clearPurchasesForTest();
        // app singletons outlive a test in Robolectric's sandbox
        PremiumManager.INSTANCE.setOnlinePremium(false);
        PremiumManager.INSTANCE.setOnlineMode(false);
        VoiceRepository.getInstance().listeners.clear(); // they hold earlier tests' activities
        // The billing client binds through this package and action; without the intent filter, an
        // implicit bind would resolve to no service.
        ComponentName store = new ComponentName("com.android.vending", BillingServiceStandIn.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForService(store,
                new IntentFilter("com.android.vending.billing.InAppBillingService.BIND"));
        // bindService then hands back this binder; removing the service, as ProBillingTest does,
        // makes binding fail.
        shadowOf(app).setComponentNameAndServiceForBindService(store,
                Robolectric.setupService(BillingServiceStandIn.class).onBind(new Intent()));
        // Dates are relative to now, so the list groups the samples into today and yesterday.
        long today = System.currentTimeMillis();
        // two senders, two days: three voices of sender aaaa, two of bbbb
        voice("1a/2b", "msg_101010120624aaaa.amr", 3, today);
        voice("1a/2b", "msg_101112120624aaaa.amr", 5, today - 60_000);
        voice("3c/4d", "msg_111213120624bbbb.amr", 2, today - 120_000);
        voice("3c/4d", "msg_090909110624aaaa.amr", 4, today - DAY);
        voice("1a/2b", "msg_080808110624bbbb.amr", 6, today - DAY - 60_000);
    }

    /** Writes a WeChat voice: one 0x02 byte, the SILK header, then frames of a 16-bit length and data. */
    public static File voice(String dir, String name, int frames, long lastModified) throws IOException {
        // Voices live under MicroMsg/<account>/voice2/<dir>, where dir is the nested folder the
        // caller passes.
        File folder = new File(root, "Android/data/com.tencent.mm/MicroMsg/" + ACCOUNT + "/voice2/" + dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Size example: a 3-frame voice is 1 + 9 + 3 × (2 + 10) = 46 bytes.
            out.write(2);
            out.write("#!SILK_V3".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < frames; i++) {
                // Length 10 with the low byte first, then 10 zero bytes of frame data.
                out.write(new byte[] {10, 0});
                out.write(new byte[10]);
            }
        }
        // Set after the stream is closed, because writing would move the modification time back to
        // now.
        file.setLastModified(lastModified);
        return file;
    }

    /** The document tree a user picks in the system folder picker. */
    public static Uri pickedTree() {
        return DocumentsContract.buildTreeDocumentUri(ExternalStorageDocumentsStandIn.AUTHORITY, TREE_ID);
    }

    /** Runs the main looper and waits for background work until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time; the main looper's clock is not advanced here.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs what background work posted to the main thread, so its callbacks land before
            // the check.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition met on the last pass still counts.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // Gives background threads time to progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the app as a user does: the splash asks for the folder, the picker answers, the splash goes on
     * after its ad wait to the main screen, which is built from the splash's own intent.
     */
    public static MainActivity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = splash.get();
        activity.findViewById(com.mp3cutter.voicesoutput.R.id.grant_button).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // the request for a result is listed among the started activities too
        if (!Intent.ACTION_OPEN_DOCUMENT_TREE.equals(picker.getAction()) || !picker.filterEquals(shadowOf(activity).getNextStartedActivity())) {
            throw new AssertionError("no folder request: " + picker);
        }
        // Answers as a user picking the sample tree would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(pickedTree()));
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each pass moves the looper clock 500 ms, so the step the splash delays for its ad
            // comes due; waitFor's own idle does not advance time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next[0] = shadowOf(activity).getNextStartedActivity();
            return next[0] != null;
        });
        if (!MainActivity.class.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("the splash went on to " + next[0]);
        }
        // Built from the splash's own intent, so the main screen gets whatever extras the splash
        // put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Returns only once the account list has loaded its items.
        waitFor(() -> main.getAccountFragment().adapter != null && main.getAccountFragment().adapter.items != null);
        return main;
    }
}

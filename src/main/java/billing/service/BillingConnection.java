package billing.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;

/**
 * The billing client: binds the store's billing service (app.billing.BillingHelper.startConnection
 * does the binding), keeps the connection state and the service's capabilities, and runs the
 * calls to the service off the main thread.
 */
public class BillingConnection {

  /** Sent to the store with each request as "playBillingLibraryVersion". */
  private static final String LIBRARY_VERSION = "4.0.0";

  /** 0 = disconnected, 1 = connecting, 2 = connected, 3 = closed. */
  public volatile int connectionState = 0;
  public final String apiVersion = LIBRARY_VERSION;
  public final Context context;
  public final Handler uiHandler = new Handler(Looper.getMainLooper());
  public final BroadcastManager broadcastManager;
  public final boolean pendingPurchasesEnabled;
  /** The app never turns alternative billing on. */
  public boolean alternativeBilling = false;
  public BillingServiceConnection serviceConnection;
  /**
   * Null until bound, and null again after a disconnect, a failed support check or a timeout.
   */
  public volatile InAppBillingService service;

  // What the connected service supports; set on connect by BillingServiceConnection.
  public volatile boolean supportsSubscriptions;
  public volatile boolean supportsExtraParams;
  public volatile boolean supportsApiVersion9;
  public volatile boolean supportsMultiItem;
  public volatile boolean supportsOfferIdToken;
  public volatile boolean supportsApiVersion15;
  public volatile boolean supportsProductDetails;

  /**
   * Created on first use under this object's lock. Its threads are daemons, so they never keep the
   * process alive.
   */
  private ExecutorService executor;

  public BillingConnection(boolean pendingPurchasesEnabled, @NonNull Context context,
      @NonNull PurchaseResultListener listener) {
    this.pendingPurchasesEnabled = pendingPurchasesEnabled;
    this.context = context.getApplicationContext();
    this.broadcastManager = new BroadcastManager(this.context, listener);
  }

  public boolean isReady() {
    // State 2 alone is not enough; the service and the connection object must also be present.
    return connectionState == 2 && service != null && serviceConnection != null;
  }

  /** A handler on the calling thread's looper, or on the main looper when it has none. */
  public Handler currentThreadHandler() {
    Looper looper = Looper.myLooper();
    // The timeout then runs on the caller's looper. Threads without a looper fall back to the main
    // one.
    return looper == null ? uiHandler : new Handler(looper);
  }

  /** What to report when a call cannot be scheduled: a disconnect, unless the client is set up. */
  public PurchaseResult getServiceStateResult() {
    // States 0 and 3 report -1, so the caller knows to connect again; states 1 and 2 report the
    // generic 6.
    return connectionState == 0 || connectionState == 3
        ? BillingResponse.SERVICE_DISCONNECTED : BillingResponse.ERROR;
  }

  /** Hands a purchase-flow result to the purchases-updated listener on the main thread. */
  public void notifyResult(PurchaseResult result) {
    uiHandler.post(new BroadcastRunnable(this, result));
  }

  /**
   * Runs the task on the client's background executor. If it has not finished shortly before the
   * timeout, it is cancelled on the given handler and onTimeout, if any, runs there. Returns null
   * when the task could not be scheduled.
   */
  @Nullable
  public synchronized <T> Future<T> executeAsync(Callable<T> task, long timeout,
      @Nullable Runnable onTimeout, Handler handler) {
    if (executor == null) {
      // Threads are created when needed and reused while idle, so several calls can run at once.
      executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PlayBillingLibrary");
        thread.setDaemon(true);
        return thread;
      });
    }
    try {
      Future<T> future = executor.submit(task);
      // The check runs at 95% of the timeout; for the 30000 ms setup check that is 28500 ms.
      handler.postDelayed(() -> {
        if (!future.isDone() && !future.isCancelled()) {
          // cancel(true) interrupts the worker. Tasks look at that flag and skip their own answer,
          // so the listener is not also told by onTimeout.
          future.cancel(true);
          zzb.zzn("BillingClient", "Async task is taking too long, cancel it!");
          if (onTimeout != null) {
            onTimeout.run();
          }
        }
      }, (long) (timeout * 0.95));
      return future;
    } catch (Exception e) {
      zzb.zzo("BillingClient", "Async task throws exception!", e);
      return null;
    }
  }

  /**
   * The purchases in a store answer (INAPP_PURCHASE_DATA_LIST, or a single INAPP_PURCHASE_DATA);
   * empty when it holds none, null when one of them is not valid purchase JSON.
   */
  @Nullable
  public static List<Purchase> readPurchases(@Nullable Bundle bundle) {
    List<Purchase> purchases = new ArrayList<>();
    // A missing bundle is an empty list, not a failure.
    if (bundle == null) {
      return purchases;
    }
    List<String> dataList = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    // Answers that carry one purchase use the single key, so it is wrapped as a one-entry list.
    if (dataList == null && bundle.getString("INAPP_PURCHASE_DATA") != null) {
      dataList = new ArrayList<>();
      dataList.add(bundle.getString("INAPP_PURCHASE_DATA"));
    }
    if (dataList == null) {
      return purchases;
    }
    try {
      for (String data : dataList) {
        purchases.add(new Purchase(data));
      }
    } catch (JSONException e) {
      zzb.zzo("BillingClient", "Got an exception trying to decode the purchase!", e);
      // One bad entry discards the whole answer, including entries already parsed.
      return null;
    }
    return purchases;
  }
}

package billing.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.play_billing.zzb;

/**
 * The connection to the store's billing service for one startConnection call. Once bound it asks
 * the service, off the main thread, what it supports, sets the client's capability flags and
 * state, and tells the setup listener on the main thread.
 */
public final class BillingServiceConnection implements ServiceConnection {

  public final BillingConnection client;
  public final BillingClientStateListener listener;

  public BillingServiceConnection(@NonNull BillingConnection client,
      @NonNull BillingClientStateListener listener) {
    this.client = client;
    this.listener = listener;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    zzb.zzm("BillingClient", "Billing service connected.");
    // asInterface gives null for a binder from another process; checkSupport then reports
    // BILLING_UNAVAILABLE.
    client.service = InAppBillingService.Stub.asInterface(binder);
    // The support check runs off the main thread. Its timeout resets the state and reports
    // SERVICE_TIMEOUT if it has not finished by 28500 ms.
    if (client.executeAsync(this::checkSupport, 30000L, () -> {
      client.connectionState = 0;
      client.service = null;
      notifySetupFinished(BillingResponse.SERVICE_TIMEOUT);
    }, client.currentThreadHandler()) == null) {
      // Null means the task was never scheduled, but the listener is still told, once, on the main
      // thread.
      notifySetupFinished(client.getServiceStateResult());
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    zzb.zzn("BillingClient", "Billing service disconnected.");
    client.service = null;
    client.connectionState = 0;
    listener.onBillingServiceDisconnected();
  }

  /**
   * Finds the newest in-app API version the service handles (from 17, the newest request the buy
   * flow makes, down to 3) and sets the flags by the request versions the client uses: 6 extra
   * params, 9 (acknowledge, multi-item), 15 (SKU package, offer tokens), 17 product details.
   */
  private Void checkSupport() {
    InAppBillingService service = client.service;
    PurchaseResult result;
    if (service == null) {
      zzb.zzn("BillingClient", "The billing service is not an in-process one; it can't be used.");
      result = BillingResponse.BILLING_UNAVAILABLE;
    } else {
      String packageName = client.context.getPackageName();
      try {
        int version = 0;
        // Stops at the first version found going down, so version is the highest supported one. It
        // stays 0 if nothing from 3 to 17 answers 0.
        for (int apiVersion = 17; apiVersion >= 3 && version == 0; apiVersion--) {
          if (service.isBillingSupported(apiVersion, packageName, "inapp") == 0) {
            version = apiVersion;
          }
        }
        // Subscriptions are checked at version 3, apart from the in-app result.
        client.supportsSubscriptions = service.isBillingSupported(3, packageName, "subs") == 0;
        client.supportsExtraParams = version >= 6;
        client.supportsApiVersion9 = version >= 9;
        client.supportsMultiItem = version >= 9;
        client.supportsApiVersion15 = version >= 15;
        client.supportsOfferIdToken = version >= 15;
        client.supportsProductDetails = version >= 17;
        // Any version from 3 up counts as connected, even if every feature flag is false.
        result = version >= 3 ? BillingResponse.OK : BillingResponse.BILLING_UNAVAILABLE;
      } catch (Exception e) {
        zzb.zzo("BillingClient", "Exception while checking if billing is supported; try to reconnect", e);
        result = BillingResponse.SERVICE_DISCONNECTED;
      }
    }
    if (Thread.currentThread().isInterrupted()) {
      // Timed out: the timeout has already told the listener.
      return null;
    }
    if (result.responseCode == 0) {
      client.connectionState = 2;
    } else {
      client.connectionState = 0;
      // Clearing the service makes isReady false, though the binding object remains.
      client.service = null;
    }
    notifySetupFinished(result);
    return null;
  }

  /**
   * Always posted to the main looper, whichever thread finished the check.
   */
  private void notifySetupFinished(PurchaseResult result) {
    client.uiHandler.post(() -> listener.onBillingSetupFinished(result));
  }
}

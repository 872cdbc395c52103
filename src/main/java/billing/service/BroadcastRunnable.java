/*
 * Hands a purchase result, which may be null, to the listener on the connection's
 * broadcast-manager receiver when run. With no listener set it only logs a message, and the result
 * is dropped.
 */
package billing.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.Objects;

public final class BroadcastRunnable implements Runnable {

  public final BillingConnection client;
  public final PurchaseResult result;

  public BroadcastRunnable(@NonNull BillingConnection client,
      @Nullable PurchaseResult result) {
    this.client = client;
    this.result = result;
  }

  @Override
  public final void run() {
    if (this.client.broadcastManager.receiver.listener != null) {
      // The second argument passed to the listener is always null.
      this.client.broadcastManager.receiver.listener.onPurchaseResult(this.result, null);
    } else {
      Objects.requireNonNull(this.client.broadcastManager.receiver);
      zzb.zzn("BillingClient",
          "No valid listener is set in BroadcastManager");
    }
  }
}

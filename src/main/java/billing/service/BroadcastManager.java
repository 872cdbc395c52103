package billing.service;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Holds the purchases-updated receiver of one client and the context it is registered with.
 */
public final class BroadcastManager {

  public final Context context;
  public final PurchasesUpdatedReceiver receiver;

  public BroadcastManager(@NonNull Context context, @NonNull PurchaseResultListener listener) {
    this.context = context;
    // Each manager makes its own receiver, and the registered flag lives on that receiver.
    this.receiver = new PurchasesUpdatedReceiver(listener);
  }
}

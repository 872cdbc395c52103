package billing.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.List;

/**
 * Receives "com.android.vending.billing.PURCHASES_UPDATED", which ProxyBillingActivity sends with
 * the outcome of a purchase flow, and hands the result and purchases to the listener.
 */
public final class PurchasesUpdatedReceiver extends BroadcastReceiver {

  @Nullable
  public final PurchaseResultListener listener;
  /** Set once registered, so repeated connection attempts register it only once. */
  public boolean registered;

  public PurchasesUpdatedReceiver(@Nullable PurchaseResultListener listener) {
    this.listener = listener;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // getExtras can be null; readPurchases then gives an empty list.
    Bundle extras = intent.getExtras();
    PurchaseResult result = new PurchaseResult();
    result.responseCode = zzb.zzb(extras, "BillingBroadcastManager");
    result.debugMessage = zzb.zzj(extras, "BillingBroadcastManager");
    // Parsed even when no listener is set. A null list, from an entry that was not valid JSON, is
    // passed on as it is.
    List<Purchase> purchases = BillingConnection.readPurchases(extras);
    // With no listener the broadcast is only logged.
    if (listener == null) {
      zzb.zzn("BillingBroadcastManager", "No valid listener is set in BroadcastManager");
      return;
    }
    listener.onPurchaseResult(result, purchases);
  }
}

/*
 * Fetches every owned purchase of one item type by calling getPurchases at API version 3 again and
 * again, passing back each answer's continuation token until none is left, and collects the pages
 * in order. A nonzero response code ends the loop with that code and message; an unreadable answer
 * gives ERROR, and any exception gives SERVICE_DISCONNECTED. The listener is called on the main
 * thread through uiHandler, and a failed query reaches it with an empty list.
 */
package billing.service;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Asks the service for the owned purchases of one type, page by page, and answers the listener on
 * the main thread (with an empty list on failure).
 */
public final class QueryPurchasesTask implements Callable<Void> {

  public final BillingConnection client;
  public final String type;
  public final PurchasesResponseListener listener;

  public QueryPurchasesTask(@NonNull BillingConnection client, @NonNull String type,
      @NonNull PurchasesResponseListener listener) {
    this.client = client;
    this.type = type;
    this.listener = listener;
  }

  @Override
  public Void call() {
    List<Purchase> purchases = new ArrayList<>();
    PurchaseResult result = BillingResponse.OK;
    String continuationToken = null;
    try {
      do {
        // A null client.service throws here and ends up in the catch as SERVICE_DISCONNECTED.
        Bundle bundle = client.service.getPurchases(3, client.context.getPackageName(), type,
            continuationToken);
        int responseCode = zzb.zzb(bundle, "BillingClient");
        if (responseCode != 0) {
          result = new PurchaseResult();
          result.responseCode = responseCode;
          result.debugMessage = zzb.zzj(bundle, "BillingClient");
          break;
        }
        List<Purchase> page = BillingConnection.readPurchases(bundle);
        // readPurchases also accepts a lone INAPP_PURCHASE_DATA, so this key check still rejects
        // an answer that has no list.
        if (page == null || !bundle.containsKey("INAPP_PURCHASE_DATA_LIST")) {
          zzb.zzn("BillingClient", "Bundle returned from getPurchases() doesn't contain the purchase list.");
          result = BillingResponse.ERROR;
          break;
        }
        purchases.addAll(page);
        continuationToken = bundle.getString("INAPP_CONTINUATION_TOKEN");
      } while (!TextUtils.isEmpty(continuationToken));
    } catch (Exception e) {
      zzb.zzo("BillingClient", "Got exception trying to get purchases; try to reconnect", e);
      result = BillingResponse.SERVICE_DISCONNECTED;
    }
    if (result.responseCode != 0) {
      // Pages gathered before a failing page are dropped, so the listener never gets a partial
      // list together with an error.
      purchases.clear();
    }
    // executeAsync cancels a late task with cancel(true), which interrupts this thread; skipping
    // the post keeps the listener from being answered twice.
    if (Thread.currentThread().isInterrupted()) {
      // Timed out: QueryPurchasesTimeout has already answered.
      return null;
    }
    // A local that is never reassigned, because the lambda can only capture effectively final
    // variables.
    PurchaseResult answer = result;
    client.uiHandler.post(() -> listener.onQueryPurchasesResponse(answer, purchases));
    return null;
  }
}

package billing.service;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.play_billing.zzu;

/**
 * Runnable that reports SERVICE_TIMEOUT and an empty list to a purchases query's listener.
 */
public final class QueryPurchasesTimeout implements Runnable {

  public final PurchasesResponseListener listener;

  public QueryPurchasesTimeout(@NonNull PurchasesResponseListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    // Runs on the handler given to executeAsync after the task was cancelled; it does not switch
    // to the main thread itself.
    listener.onQueryPurchasesResponse(BillingResponse.SERVICE_TIMEOUT, zzu.zzh());
  }
}

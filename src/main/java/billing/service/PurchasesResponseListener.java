package billing.service;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Answer of a purchases query; the list is never null (empty on failure).
 */
public interface PurchasesResponseListener {

  /**
   * From QueryPurchasesTask the list is cleared whenever the response code is not 0.
   */
  void onQueryPurchasesResponse(PurchaseResult billingResult, List<Purchase> purchases);
}

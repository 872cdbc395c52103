package billing.service;

import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told the outcome of a purchase flow: the store's result, and the purchases it made, if any.
 */
public interface PurchaseResultListener {

  /**
   * purchases is null when an entry was not valid purchase JSON, and empty when none came.
   */
  void onPurchaseResult(PurchaseResult billingResult, @Nullable List<Purchase> purchases);
}

package billing.service;

/**
 * Told how setting up the connection to the store's billing service ended, and when that service
 * goes away.
 */
public interface BillingClientStateListener {

  /**
   * Runs on the main thread. A response code of 0 means connectionState is already 2.
   */
  void onBillingSetupFinished(PurchaseResult billingResult);

  /**
   * Called after the client has dropped the service and set connectionState back to 0.
   */
  void onBillingServiceDisconnected();
}

/*
 * Fixed PurchaseResult values that the billing client returns when it decides an outcome itself,
 * each built once by result() when the class loads. Each constant is one shared object, so every
 * caller gets the same instance, and a change to its fields would be seen by all later users.
 * Several constants share a code (5, 6 or -2), so only debugMessage tells them apart.
 */
package billing.service;

/**
 * The results the client reports without asking the store. Codes are the store's response codes:
 * 0 OK, 3 BILLING_UNAVAILABLE, 5 DEVELOPER_ERROR, 6 ERROR, -1 SERVICE_DISCONNECTED,
 * -2 FEATURE_NOT_SUPPORTED, -3 SERVICE_TIMEOUT.
 */
public final class BillingResponse {

  public static final PurchaseResult OK = result(0, "");
  public static final PurchaseResult BILLING_UNAVAILABLE =
      result(3, "Billing service unavailable on device.");
  public static final PurchaseResult ALREADY_CONNECTING =
      result(5, "Client is already in the process of connecting to billing service.");
  public static final PurchaseResult EMPTY_SKU_TYPE = result(5, "SKU type can't be empty.");
  public static final PurchaseResult INVALID_PURCHASE_TOKEN = result(5, "Invalid purchase token.");
  public static final PurchaseResult ERROR = result(6, "An internal error occurred.");
  public static final PurchaseResult SERVICE_ERROR =
      result(6, "An error occurred while communicating with the billing service.");
  /**
   * BillingConnection.getServiceStateResult returns this when the connection state is 0 or 3, and
   * ERROR otherwise.
   */
  public static final PurchaseResult SERVICE_DISCONNECTED =
      result(-1, "Service connection is disconnected.");
  public static final PurchaseResult FEATURE_NOT_SUPPORTED =
      result(-2, "Client does not support acknowledging purchases.");
  public static final PurchaseResult SUBSCRIPTIONS_NOT_SUPPORTED =
      result(-2, "Client does not support subscriptions.");
  public static final PurchaseResult EXTRA_PARAMS_NOT_SUPPORTED =
      result(-2, "Client does not support extra params.");
  public static final PurchaseResult MULTI_ITEM_NOT_SUPPORTED =
      result(-2, "Client does not support multi-item purchases.");
  public static final PurchaseResult PRODUCT_DETAILS_NOT_SUPPORTED =
      result(-2, "Client does not support ProductDetails.");
  public static final PurchaseResult OFFER_TOKEN_NOT_SUPPORTED =
      result(-2, "Client does not support offer_id_token.");
  public static final PurchaseResult ALTERNATIVE_BILLING_NOT_SUPPORTED =
      result(-2, "Client does not support alternative billing.");
  public static final PurchaseResult SERVICE_TIMEOUT =
      result(-3, "Timeout communicating with service.");

  private BillingResponse() {}

  /**
   * Sets both fields on a fresh PurchaseResult; OK passes an empty message, which is the same
   * value a new PurchaseResult starts with.
   */
  private static PurchaseResult result(int responseCode, String debugMessage) {
    PurchaseResult result = new PurchaseResult();
    result.responseCode = responseCode;
    result.debugMessage = debugMessage;
    return result;
  }
}

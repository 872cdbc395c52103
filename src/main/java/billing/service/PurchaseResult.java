package billing.service;

/**
 * Outcome of one billing call: the store's response code (0 = OK) and its debug message.
 */
public class PurchaseResult {

  public int responseCode;
  /**
   * Empty rather than null by default, so it can be printed without a check.
   */
  public String debugMessage = "";
}

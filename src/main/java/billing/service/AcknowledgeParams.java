package billing.service;

/**
 * What acknowledgePurchase sends: the token of the purchase to acknowledge.
 */
public class AcknowledgeParams {

  /**
   * Has no default, so a new instance holds a null token.
   */
  public String purchaseToken;
}

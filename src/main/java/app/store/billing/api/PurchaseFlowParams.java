package app.store.billing.api;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * What the buy flow asks the store for: the SKUs (or products) to buy and the optional request
 * extras.
 */
public class PurchaseFlowParams {

    /** The SKU carries a package name of its own, which needs the extra-params request. */
    public boolean hasSkuPackage;
    public String accountId;
    public String profileId;
    /** SKU replaced by this purchase, with its proration mode (0 = none). */
    public String oldSku;
    public int prorationMode;
    /**
     * The SKUs to buy, in the billing library's SkuDetails form.
     */
    public ArrayList<SkuDetails> skuDetailsList;
    public boolean requiresApiVersion7;
    public List<ProductDetails> productDetailsList;
}

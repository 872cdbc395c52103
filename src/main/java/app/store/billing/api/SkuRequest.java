package app.store.billing.api;

/**
 * One SKU id to ask the store's details of.
 */
public class SkuRequest {

    /**
     * Sent as is in the ITEM_ID_LIST of the details query.
     */
    public final String sku;

    public SkuRequest(String sku) {
        this.sku = sku;
    }
}

package app.store.billing.api;

/**
 * A product of the store's newer product-details API. This app only buys SKUs: the buy flow's
 * product list is always empty, so nothing builds one and no member is read.
 */
public final class ProductDetails {

    /**
     * Private, so no instance can be built outside this class.
     */
    private ProductDetails() {}
}

package app.store.billing.api;

import androidx.annotation.NonNull;

import billing.service.BillingResponse;

/**
 * Runnable that reports SERVICE_TIMEOUT, with no details, to a SKU details query's listener.
 */
public final class SkuDetailsTimeout implements Runnable {

    public final SkuDetailsResponseListener listener;

    public SkuDetailsTimeout(@NonNull SkuDetailsResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // When its thread is interrupted, QuerySkuDetailsTask skips its own answer. The listener
        // then hears only this one.
        listener.handleSkuDetails(BillingResponse.SERVICE_TIMEOUT, null);
    }
}

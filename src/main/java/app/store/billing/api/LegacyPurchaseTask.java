/*
 * Wraps one getBuyIntent call to the connection's service for one SKU and type, passing this app's
 * package name, so an executor can run it off the main thread; the service's Bundle comes back as
 * is.
 */
package app.store.billing.api;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import billing.service.BillingConnection;

import java.util.concurrent.Callable;

/**
 * Callable that asks a service without extra-params support for the buy intent of one SKU.
 */
public final class LegacyPurchaseTask implements Callable<Bundle> {

    public final BillingConnection client;
    public final String sku;
    public final String type;

    public LegacyPurchaseTask(@NonNull BillingConnection client, @NonNull String sku,
            @NonNull String type) {
        this.client = client;
        this.sku = sku;
        this.type = type;
    }

    @Override
    public Bundle call() throws RemoteException {
        // A RemoteException from the service goes to whoever runs the callable.
        return client.service.getBuyIntent(3, client.context.getPackageName(), sku, type, null);
    }
}

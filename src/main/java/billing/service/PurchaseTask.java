/*
 * Requests a buy-intent Bundle from the bound billing service as a Callable, using the API
 * version, SKU, token and optional extras captured at construction plus the app's package name.
 */
package billing.service;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.store.billing.api.PurchaseFlowParams;

import java.util.concurrent.Callable;

public final class PurchaseTask implements Callable<Bundle> {

  public final BillingConnection client;
  public final int apiVersion;
  public final String sku;
  public final String token;
  public final PurchaseFlowParams params;
  public final Bundle extras;

  public PurchaseTask(@NonNull BillingConnection client, int apiVersion, @NonNull String sku, @NonNull String token,
      @NonNull PurchaseFlowParams params, @Nullable Bundle extras) {
    this.client = client;
    this.apiVersion = apiVersion;
    this.sku = sku;
    this.token = token;
    this.params = params;
    this.extras = extras;
  }

  @Override
  public final Bundle call() throws RemoteException {
    // The fifth argument is always null and extras may be null. The reply is returned unchanged,
    // and a RemoteException propagates to whoever runs the task.
    return this.client.service.getBuyIntentExtraParams(
        this.apiVersion,
        this.client.context.getPackageName(),
        this.sku,
        this.token,
        null,
        this.extras);
  }
}

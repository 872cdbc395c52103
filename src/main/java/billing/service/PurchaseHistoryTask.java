/*
 * Fetches purchase history for one type from the bound billing service as a Callable, passing the
 * app's package name and an optional token.
 */
package billing.service;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

public final class PurchaseHistoryTask implements Callable<Bundle> {

  public final BillingConnection client;
  public final String type;
  public final String token;

  public PurchaseHistoryTask(@NonNull BillingConnection client, @NonNull String type, @Nullable String token) {
    this.client = client;
    this.type = type;
    this.token = token;
  }

  @Override
  public final Bundle call() throws RemoteException {
    // The reply Bundle is returned unchanged, and a RemoteException is not caught, so it reaches
    // whoever runs the task.
    return this.client.service.getPurchaseHistory(
        3, this.client.context.getPackageName(), this.type, this.token, null);
  }
}

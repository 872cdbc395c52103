/*
 * Acknowledges one purchase on the bound billing service when run as a Callable. It sends the
 * app's package name, the purchase token and a Bundle built from the params and the connection's
 * API version. A failing remote call is logged and reported to the listener as SERVICE_ERROR.
 * Otherwise the reply Bundle is read and its code logged, and the listener is not called.
 */
package billing.service;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import app.billing.AcknowledgeListener;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Callable;

public final class AcknowledgeTask implements Callable<Void> {
  public final BillingConnection client;
  public final AcknowledgeParams purchase;
  public final AcknowledgeListener listener;

  public AcknowledgeTask(@NonNull BillingConnection client, @NonNull AcknowledgeParams purchase,
      @NonNull AcknowledgeListener listener) {
    this.client = client;
    this.purchase = purchase;
    this.listener = listener;
  }

  @Override
  public final Void call() {
    BillingConnection client = this.client;
    AcknowledgeParams purchase = this.purchase;
    AcknowledgeListener listener = this.listener;
    Bundle activityResultData;
    try {
      activityResultData =
          client.service.acknowledgePurchase(9, client.context.getPackageName(), purchase.purchaseToken,
              zzb.zzc(purchase, client.apiVersion));
    } catch (Exception e) {
      zzb.zzo("BillingClient", "Error acknowledge purchase!", e);
      listener.onAcknowledgeResponse(BillingResponse.SERVICE_ERROR);
      return null;
    }
    int responseCode = zzb.zzb(activityResultData, "BillingClient");
    zzb.zzj(activityResultData, "BillingClient");
    Log.d("BillingHelper", "onAcknowledgePurchaseResponse: " + responseCode);
    return null;
  }
}

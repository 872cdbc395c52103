/*
 * Reports BillingResponse.SERVICE_TIMEOUT to the given acknowledgement listener each time it runs,
 * and does nothing else.
 */
package billing.service;

import androidx.annotation.NonNull;

import app.billing.AcknowledgeListener;

public final class ListenerNotifier implements Runnable {

  public final AcknowledgeListener listener;

  public ListenerNotifier(@NonNull AcknowledgeListener listener) {

    this.listener = listener;
  }

  @Override
  public final void run() {
    this.listener.onAcknowledgeResponse(BillingResponse.SERVICE_TIMEOUT);
  }
}

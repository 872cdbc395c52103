package billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

/**
 * The calls of the store's in-app billing service (bound through
 * "com.android.vending.billing.InAppBillingService.BIND"). Answers are Bundles keyed by
 * RESPONSE_CODE and DEBUG_MESSAGE plus, per call, DETAILS_LIST, BUY_INTENT,
 * INAPP_PURCHASE_ITEM_LIST / INAPP_PURCHASE_DATA_LIST / INAPP_DATA_SIGNATURE_LIST and
 * INAPP_CONTINUATION_TOKEN. The binder is used in-process only: a service hands out a {@link Stub}
 * and the client takes it back through {@link Stub#asInterface}; nothing is marshalled.
 */
public interface InAppBillingService extends IInterface {

  /**
   * attachInterface and asInterface both key on this string; if they differ, asInterface returns
   * null.
   */
  String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

  /** 0 when the service handles requests of this API version for this item type. */
  int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

  /** skusBundle holds the asked SKU ids under ITEM_ID_LIST; the answer has DETAILS_LIST. */
  Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
      throws RemoteException;

  Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
      @Nullable String developerPayload) throws RemoteException;

  Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
      @Nullable String developerPayload, @Nullable Bundle extraParams) throws RemoteException;

  /**
   * A non-empty INAPP_CONTINUATION_TOKEN in the answer means more pages follow. Passing it back
   * gets the next page; null gets the first.
   */
  Bundle getPurchases(int apiVersion, String packageName, String type,
      @Nullable String continuationToken) throws RemoteException;

  Bundle getPurchaseHistory(int apiVersion, String packageName, String type,
      @Nullable String continuationToken, @Nullable Bundle extraParams) throws RemoteException;

  Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken,
      @Nullable Bundle extraParams) throws RemoteException;

  /** The service side: a local Binder that is its own interface. */
  abstract class Stub extends Binder implements InAppBillingService {

    public Stub() {
      // Registering this object as its own local interface is what lets asInterface return it
      // in-process.
      attachInterface(this, DESCRIPTOR);
    }

    /** The service behind the binder, or null when it is not an in-process one. */
    @Nullable
    public static InAppBillingService asInterface(@Nullable IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      // A binder from another process has no local interface, so it gives null instead of a proxy.
      return local instanceof InAppBillingService ? (InAppBillingService) local : null;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }
}

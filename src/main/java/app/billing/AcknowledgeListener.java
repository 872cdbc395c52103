/*
 * Logs the response code of each purchase acknowledgement under the BillingHelper tag, and does
 * nothing else.
 */
package app.billing;

import android.util.Log;

import billing.service.PurchaseResult;
import text.util.TextHelper;

public class AcknowledgeListener {


    public void onAcknowledgeResponse(PurchaseResult purchaseResult) {
        Log.d("BillingHelper", TextHelper.newBuilder("onAcknowledgePurchaseResponse: ").append
                (purchaseResult.responseCode).toString());
    }
}

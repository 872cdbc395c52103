package app.billing;

import android.util.Log;

import billing.service.g_2;
import text.util.TextHelper;

/**
 * Only logs the result code; nothing retries a failed acknowledgement.
 */
public class AcknowledgeListener {


    public void onAcknowledgeResponse(g_2 purchaseResult) {
        Log.d("BillingHelper", TextHelper.newBuilder("onAcknowledgePurchaseResponse: ").append
                (purchaseResult.a).toString());
    }
}

/*
 * Runs a SKU details query off the main thread. The ids go to the connection's service in batches
 * of at most 20, and each reply's DETAILS_LIST is parsed into SkuDetails and collected. The first
 * failing batch ends the loop. The outcome is then posted through the connection's uiHandler to
 * the listener, with the list only when the result code is 0. A SkuDetailsTimeout may answer the
 * same listener instead, and an interrupted thread means it has, so this task then stays silent.
 */
package app.store.billing.api;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;

import billing.service.BillingConnection;
import billing.service.BillingResponse;
import billing.service.PurchaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;

/**
 * Asks the service for the details of the requested SKUs, 20 ids per call, and answers the
 * listener on the main thread (with no list on failure).
 */
public final class QuerySkuDetailsTask implements Callable<Void> {

    public final BillingConnection client;
    public final String type;
    public final List<SkuRequest> requests;
    public final SkuDetailsResponseListener listener;

    public QuerySkuDetailsTask(@NonNull BillingConnection client, @NonNull String type,
            @NonNull List<SkuRequest> requests, @NonNull SkuDetailsResponseListener listener) {
        this.client = client;
        this.type = type;
        this.requests = requests;
        this.listener = listener;
    }

    @Override
    public Void call() {
        List<SkuDetails> details = new ArrayList<>();
        PurchaseResult result = BillingResponse.OK;
        try {
            // With 45 requests, start takes 0, 20 and 40, and the last subList runs from 40 to 45.
            // An empty request list makes no call and answers OK with an empty list.
            for (int start = 0; start < requests.size(); start += 20) {
                ArrayList<String> skus = new ArrayList<>();
                for (SkuRequest request : requests.subList(start, Math.min(start + 20, requests.size()))) {
                    skus.add(request.sku);
                }
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skus);
                Bundle response = client.service.getSkuDetails(3, client.context.getPackageName(),
                        type, query);
                int responseCode = zzb.zzb(response, "BillingClient");
                // A nonzero code keeps the reply's code and message and stops further batches.
                // Details from earlier batches are then not passed on, because answerList is null
                // unless the code is 0.
                if (responseCode != 0) {
                    result = new PurchaseResult();
                    result.responseCode = responseCode;
                    result.debugMessage = zzb.zzj(response, "BillingClient");
                    break;
                }
                ArrayList<String> detailsList = response.getStringArrayList("DETAILS_LIST");
                if (detailsList == null) {
                    zzb.zzn("BillingClient", "querySkuDetailsAsync got null response list");
                    result = BillingResponse.ERROR;
                    break;
                }
                for (String json : detailsList) {
                    details.add(new SkuDetails(json));
                }
            }
        } catch (JSONException e) {
            zzb.zzo("BillingClient", "Got a JSON exception trying to decode SkuDetails.", e);
            result = BillingResponse.ERROR;
        } catch (Exception e) {
            zzb.zzo("BillingClient", "querySkuDetailsAsync got a remote exception (try to reconnect).", e);
            result = BillingResponse.SERVICE_DISCONNECTED;
        }
        if (Thread.currentThread().isInterrupted()) {
            // Timed out: SkuDetailsTimeout has already answered.
            return null;
        }
        // Effectively final copies, so the posted lambda can capture them.
        PurchaseResult answer = result;
        List<SkuDetails> answerList = result.responseCode == 0 ? details : null;
        client.uiHandler.post(() -> listener.handleSkuDetails(answer, answerList));
        return null;
    }
}

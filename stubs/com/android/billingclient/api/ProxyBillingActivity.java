// Stands in for the Play Billing library's ProxyBillingActivity (its served 4.0.0 can't sit beside
// the stand-ins of its Purchase, SkuDetails and internal helpers, which keep its class names):
// started with the store's buy intent under "BUY_INTENT", it runs that intent for a result and
// broadcasts the outcome as "com.android.vending.billing.PURCHASES_UPDATED" to this app, where the
// billing client's receiver (billing.service.PurchasesUpdatedReceiver) picks it up.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.internal.play_billing.zzb;

public class ProxyBillingActivity extends Activity {

    private static final int REQUEST_CODE_BUY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the store's screen is up: its result still comes to this activity.
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        if (buyIntent == null) {
            zzb.zzn("ProxyBillingActivity", "Got no buy intent to start.");
            broadcastResult(6, "An internal error occurred.", null);
            finish();
            return;
        }
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(),
                    0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            zzb.zzo("ProxyBillingActivity", "Got exception while trying to start a purchase flow.", e);
            broadcastResult(6, "An internal error occurred.", null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BUY) {
            Bundle extras = data == null ? null : data.getExtras();
            if (extras != null && extras.containsKey("RESPONSE_CODE")) {
                broadcastResult(zzb.zzb(extras, "ProxyBillingActivity"),
                        zzb.zzj(extras, "ProxyBillingActivity"), extras);
            } else if (resultCode == RESULT_CANCELED) {
                broadcastResult(1, "User canceled.", null);
            } else {
                zzb.zzn("ProxyBillingActivity", "Got no response code from the purchase flow.");
                broadcastResult(6, "An internal error occurred.", null);
            }
        }
        finish();
    }

    private void broadcastResult(int responseCode, String debugMessage, Bundle extras) {
        Intent intent = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        intent.setPackage(getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("RESPONSE_CODE", responseCode);
        intent.putExtra("DEBUG_MESSAGE", debugMessage);
        sendBroadcast(intent);
    }
}

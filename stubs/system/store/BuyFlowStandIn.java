// Stands in for the store's purchase screen that a buy intent of BillingServiceStandIn opens;
// registered by tests and the start command, never by the app. It never charges: it ends at once
// as "user canceled" (RESPONSE_CODE 1), with no purchase.
package system.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyFlowStandIn extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", 1);
        result.putExtra("DEBUG_MESSAGE", "User canceled the purchase.");
        setResult(RESULT_CANCELED, result);
        finish();
    }
}

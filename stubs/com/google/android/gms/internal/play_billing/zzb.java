// Stands in for the Play Billing library's internal helper zzb: its 4.0.0 is served, but keeps the
// members this project calls private or under other names. These are the members it calls: logging (zzm, zzn, zzo),
// the response code and debug message of a store answer (zzb, zzj), and the extras of the
// acknowledge and buy requests (zzc, zzf).
package com.google.android.gms.internal.play_billing;

import android.os.Bundle;
import android.util.Log;

import app.store.billing.api.PurchaseFlowParams;
import billing.service.AcknowledgeParams;

import java.util.ArrayList;

public final class zzb {

    private zzb() {}

    /** Logs a progress message. */
    public static void zzm(String tag, String message) {
        Log.v(tag, message);
    }

    /** Logs a warning. */
    public static void zzn(String tag, String message) {
        Log.w(tag, message);
    }

    /** Logs a warning with its exception. */
    public static void zzo(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    /** RESPONSE_CODE of a store answer: 6 (ERROR) for no answer or a code that is not a number. */
    public static int zzb(Bundle bundle, String tag) {
        if (bundle == null) {
            zzn(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            zzm(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) (long) (Long) code;
        }
        zzn(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    /** DEBUG_MESSAGE of a store answer, or "". */
    public static String zzj(Bundle bundle, String tag) {
        if (bundle == null) {
            zzn(tag, "Unexpected null bundle received!");
            return "";
        }
        Object message = bundle.get("DEBUG_MESSAGE");
        if (message == null) {
            zzm(tag, "getDebugMessageFromBundle() got null debug message, assuming no message");
            return "";
        }
        if (message instanceof String) {
            return (String) message;
        }
        zzn(tag, "Unexpected type for debug message: " + message.getClass().getName());
        return "";
    }

    /** Extras of an acknowledge request (the token itself goes as the call's own argument). */
    public static Bundle zzc(AcknowledgeParams params, String libraryVersion) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", libraryVersion);
        return extras;
    }

    /**
     * Extras of a buy request. Pending purchases are only asked for from a service that handles
     * API 9, which brings the acknowledgement they need.
     */
    public static Bundle zzf(PurchaseFlowParams params, boolean supportsApiVersion9,
            boolean pendingPurchasesEnabled, boolean alternativeBilling, String libraryVersion) {
        Bundle extras = new Bundle();
        extras.putString("playBillingLibraryVersion", libraryVersion);
        if (params.prorationMode != 0) {
            extras.putInt("prorationMode", params.prorationMode);
        }
        if (params.accountId != null) {
            extras.putString("accountId", params.accountId);
        }
        if (params.profileId != null) {
            extras.putString("obfuscatedProfileId", params.profileId);
        }
        if (params.oldSku != null) {
            ArrayList<String> skusToReplace = new ArrayList<>();
            skusToReplace.add(params.oldSku);
            extras.putStringArrayList("skusToReplace", skusToReplace);
        }
        if (supportsApiVersion9 && pendingPurchasesEnabled) {
            extras.putBoolean("enablePendingPurchases", true);
        }
        if (alternativeBilling) {
            extras.putBoolean("enableAlternativeBilling", true);
        }
        return extras;
    }
}

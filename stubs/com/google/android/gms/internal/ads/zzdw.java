// Stand-in for com.google.android.gms.internal.ads.zzdw, an internal of the Google Mobile Ads SDK
// (not served here) that text/util/TextHelper names. Only zze(message, detail): logs an error.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzdw {

    private zzdw() {}

    public static void zze(String message, String detail) {
        Log.e("Ads", message + ": " + detail);
    }
}

// Stand-in for com.google.android.gms.internal.ads.zzbu, an internal of the Google Mobile Ads SDK
// (not served here) that text/util/TextHelper names. Only zza(message, cause): an exception that
// carries a message and its cause.
package com.google.android.gms.internal.ads;

public class zzbu extends Exception {

    private zzbu(String message, Throwable cause) {
        super(message, cause);
    }

    public static zzbu zza(String message, Throwable cause) {
        return new zzbu(message, cause);
    }
}

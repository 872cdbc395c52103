// Stand-in for com.google.android.gms.ads.LoadAdError of the Google Mobile Ads SDK (not served here):
// the error a failed load reports, with a code and a message.
package com.google.android.gms.ads;

/**
 * No getters here, unlike the SDK's getCode() and getMessage().
 */
public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }
}

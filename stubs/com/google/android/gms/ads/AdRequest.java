// Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK (not served here):
// the request the app builds with new AdRequest.Builder().build() and hands to InterstitialAd.load.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {}

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

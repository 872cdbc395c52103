// Stand-in for com.google.android.gms.ads.FullScreenContentCallback of the Google Mobile Ads SDK (not
// served here): the event of a shown interstitial that the app reacts to.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    /** Called when the user closes the ad. */
    public abstract void onAdDismissedFullScreenContent();
}

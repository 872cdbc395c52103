/*
 * Receives interstitial ad load results. A failure is only logged; a loaded ad goes to the
 * listener stored on the owning AdManager, if one is set.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdLoadCallback extends InterstitialAdLoadCallback {
    public final AdManager owner;

    public AdLoadCallback(AdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        Log.d("AndroidX", "onAdFailedToLoad: " + error.toString());
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        Log.d("AndroidX", "onAdLoaded");
        // The listener is read when the ad finishes loading, so one set after the load began still
        // receives the ad.
        AdLoadListener listener = owner.listener;
        if (listener != null) {
            listener.onAdReady(interstitialAd);
        }
    }
}

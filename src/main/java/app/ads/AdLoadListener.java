/*
 * Callback through which a successfully loaded interstitial ad is delivered to its consumer.
 */
package app.ads;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public interface AdLoadListener {
  void onAdReady(InterstitialAd ad);
}

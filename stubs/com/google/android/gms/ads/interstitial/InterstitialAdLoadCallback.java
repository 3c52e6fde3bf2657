// Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (not part of the plug-in).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
  public void onAdLoaded(InterstitialAd ad) {
  }

  public void onAdFailedToLoad(LoadAdError adError) {
  }
}

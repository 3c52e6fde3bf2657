// Stand-in for the Google Mobile Ads SDK's AppOpenAd (not part of the plug-in).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.StandIn;

public final class AppOpenAd extends StandIn {
  public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

  /**
   * The request goes unused here, unlike in the SDK's load.
   */
  public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
    load(context, adUnitId, () -> callback.onAdLoaded(new AppOpenAd()), callback::onAdFailedToLoad);
  }

  /**
   * So does the orientation.
   */
  public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
    load(context, adUnitId, request, callback);
  }

  public void show(Activity activity) {
    present(activity, null);
  }

  public abstract static class AppOpenAdLoadCallback {
    public void onAdLoaded(AppOpenAd ad) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
  }
}

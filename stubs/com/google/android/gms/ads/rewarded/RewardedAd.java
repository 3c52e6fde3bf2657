// Stand-in for the Google Mobile Ads SDK's RewardedAd (not part of the plug-in).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

public final class RewardedAd extends StandIn {
  /**
   * The request goes unused here, unlike in the SDK's load.
   */
  public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
    load(context, adUnitId, () -> callback.onAdLoaded(new RewardedAd()), callback::onAdFailedToLoad);
  }

  public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
    present(activity, rewardListener);
  }
}

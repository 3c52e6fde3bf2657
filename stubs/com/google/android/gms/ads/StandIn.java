// Stand-in for the Google Mobile Ads SDK: how its ads load and how a full-screen ad shows (not part of the plug-in).
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.function.Consumer;

public abstract class StandIn {
  private final ResponseInfo responseInfo = new ResponseInfo();
  private FullScreenContentCallback callback;
  private OnPaidEventListener paidListener;
  private boolean shown;

  /** Answers on the main looper: fails on an empty unit id or without network, else loads. */
  public static void load(Context context, String unitId, Runnable loaded, Consumer<LoadAdError> failed) {
    new Handler(Looper.getMainLooper()).post(() -> {
      NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (unitId == null || unitId.trim().isEmpty()) {
        failed.accept(new LoadAdError(1, "Invalid ad unit id."));
      } else if (net == null || !net.isConnected()) {
        failed.accept(new LoadAdError(2, "Network error."));
      } else {
        loaded.run();
      }
    });
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    this.callback = callback;
  }

  public void setOnPaidEventListener(OnPaidEventListener paidListener) {
    this.paidListener = paidListener;
  }

  public ResponseInfo getResponseInfo() {
    return responseInfo;
  }

  /** Once only: showed, impression, a paid event, the reward if asked, then dismissed. */
  protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
    boolean again = shown;
    shown = true;
    new Handler(Looper.getMainLooper()).post(() -> {
      FullScreenContentCallback c = callback;
      if (again) {
        if (c != null) c.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
        return;
      }
      if (c != null) {
        c.onAdShowedFullScreenContent();
        c.onAdImpression();
      }
      if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
      if (rewardListener != null) rewardListener.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
      if (c != null) c.onAdDismissedFullScreenContent();
    });
  }
}

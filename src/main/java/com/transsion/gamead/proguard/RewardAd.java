/*
 * Loads and shows a rewarded ad through the Google Mobile Ads SDK and maps its callbacks onto the
 * game's load and show listeners plus analytics events. load starts an SDK request whose
 * RewardLoadCallback stores the ad and either notifies the load listener or hands failures to the
 * base class retry logic. show must follow a successful load; its full-screen callbacks report
 * clicks, impressions, rewards and closes, and may preload the next ad on dismiss. destroy drops
 * the ad, listeners and loading state.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseReward;

public final class RewardAd extends BaseReward {
  private GameAdLoadListener loadListener;
  private RewardedAd rewardedAd;
  private RewardLoadCallback loadCallback;
  private GameAdRewardShowListener showListener;
  /**
   * Stay "" and "-1" until a shown ad fills them in; PaidEventListener reads both when a paid
   * event arrives.
   */
  String responseId = "";
  String adSourceId = "-1";

  @Override
  protected final void load() {
    AdEventReporter.report(130, "reward");
    // Set before either branch so destroy can tell a load is in flight.
    loading = true;
    AdRequest adRequest = new AdRequest.Builder().build();
    // Without a context no request is made: the failure is reported as -30 to analytics and the
    // listener, and loading state is reset at once.
    if (context == null) {
      adEvent.userLoadFail(-30).track();
      new AnalyticsEvents.AdProgressTracker().reportProgress(131, "reward");
      if (loadListener != null) {
        loadListener
            .onAdFailedToLoad(-30,
                "Can not get context,maybe reward is on destroy by admob.");
      }
      GameAdLog.debug("GAD_Reward",
          "Can not get context,maybe reward is on destroy.");
      loading = false;
      resetLoading();
    } else {
      new AnalyticsEvents.AdProgressTracker().reportProgress(132, "reward");
      GameAdLog.debug("GAD_Reward",
          "Call load reward ad by admob, the ad unit = " + AdInitializer.get().rewardUnitId);
      // A new callback per request; destroy nulls this field, so the callback's own context checks
      // handle results that arrive later.
      loadCallback = new RewardLoadCallback();
      adEvent.callLoadType(loadType).track();
      RewardedAd.load(context.getApplicationContext(), AdInitializer.get().rewardUnitId, adRequest,
          loadCallback);
    }
  }

  @Override
  public final void destroy() {
    GameAdLog.debug("GAD_Reward", "On reward destroy by admob.");
    // Clearing the full-screen callback means later full-screen events no longer reach the
    // callbacks installed by show.
    if (rewardedAd != null) {
      rewardedAd.setFullScreenContentCallback(null);
      rewardedAd = null;
    }
    // Only a load still in flight is reported as rejected.
    if (loading) {
      GameAdLog.debug("GAD_Reward", "Cancel loading reward by admob.");
      adEvent.loadRejected().track();
    }
    loadCallback = null;
    loadListener = null;
    showListener = null;
    loading = false;
    super.destroy();
  }

  @Override
  public final boolean isReady() {
    return rewardedAd != null;
  }

  /**
   * Call only when isReady() is true: rewardedAd is dereferenced without a check, so a null ad
   * throws NullPointerException.
   */
  @Override
  public final void show(Activity activity, GameAdRewardShowListener showListener) {
    new AnalyticsEvents.AdProgressTracker().reportProgress(225, "reward");
    GameAdLog.debug("GAD_Reward", "Call show reward by admob.");
    // The stored context is replaced with the activity's application context, which a later load
    // needs.
    context = activity.getApplicationContext();
    this.showListener = showListener;
    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

      @Override
      public void onAdClicked() {
        super.onAdClicked();
        GameAdLog.verbose("GAD_Reward", "On click reward ad by admob.");
        adEvent.click().track();
        if (RewardAd.this.showListener != null) {
          RewardAd.this.showListener.onClick();
        }
      }

      @Override
      public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        GameAdLog.verbose("GAD_Reward", "On close reward ad by admob.");
        adEvent.close().track();
        // Cleared first so isReady() is false during the optional reload and inside onClose.
        rewardedAd = null;
        // When preloading is allowed, the next load starts with the default load type before the
        // listener hears onClose.
        if (AdConfigHelper.canRewardPreload()) {
          loadType = defaultLoadType;
          GameAdLog.debug("GAD_Reward", "Auto load next reward ad by admob.");
          load();
        }
        if (RewardAd.this.showListener != null) {
          RewardAd.this.showListener.onClose();
        }
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        GameAdLog.error("GAD_Reward", new StringBuilder()
            .append("On reward ad failed to show by admob. The error code = ")
            .append(adError.getCode())
            .append(", the error message = ").append(adError.getMessage())
            .toString()
        );
        adEvent.showResult(false, adError.getCode()).track();
        // The failed ad is discarded and no reload starts here, so isReady() stays false until
        // another load succeeds.
        rewardedAd = null;
        if (RewardAd.this.showListener != null) {
          RewardAd.this.showListener
              .onShowFailed(adError.getCode(), adError.getMessage());
        }
      }

      @Override
      public void onAdImpression() {
        super.onAdImpression();
        GameAdLog.debug("GAD_Reward", "On reward ad impression by admob.");
        if (RewardAd.this.showListener != null) {
          RewardAd.this.showListener.onAdImpression();
        }
      }

      @Override
      public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        if (RewardAd.this.showListener != null) {
          RewardAd.this.showListener.onShow();
        }
        GameAdLog.verbose("GAD_Reward", "On reward ad show by admob.");
        // The IDs come from the adapter that served the ad; without loaded adapter info,
        // adSourceId keeps its previous value, "-1" on the first show.
        if (rewardedAd != null) {
          ResponseInfo responseInfo = rewardedAd.getResponseInfo();
          responseId = responseInfo.getResponseId();
          AdapterResponseInfo loadedAdInfo = responseInfo
              .getLoadedAdapterResponseInfo();
          if (null != loadedAdInfo) {
            adSourceId = loadedAdInfo.getAdSourceId();
          }
        }
        adEvent.showWithResponse(adSourceId, responseId).track();
      }
    });
    adEvent.callShow().track();
    // The SDK's RewardItem is ignored; the listener always receives GameRewardItem.DEFAULT_REWARD.
    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
      @Override
      public void onUserEarnedReward(RewardItem rewardItem) {
        GameAdLog.debug("GAD_Reward", "On get reward by admob.");
        adEvent.getReward().track();
        if (RewardAd.this.showListener != null) {
          RewardAd.this.showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }
      }
    });
  }

  @Override
  protected final void setLoadListener(GameAdLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  /**
   * Only the passed listener is notified; no further load is started.
   */
  @Override
  protected final void stopRetryLoad(int errorCode, String errorMessage,
      GameAdLoadListener loadListener) {
    GameAdLog.error("GAD_Reward", "Retry much times! Stop to retry load by admob.");
    if (loadListener != null) {
      loadListener.onAdFailedToLoad(errorCode, errorMessage);
    }
  }

  /**
   * Receives the SDK result of one load request; each path either stores the ad, resets loading
   * state or retries.
   */
  private final class RewardLoadCallback extends RewardedAdLoadCallback {

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
      super.onAdLoaded(rewardedAd);
      GameAdLog.debug("GAD_Reward", "On load reward successful by admob.");
      // A context lost during the load means the ad is dropped and loading state reset without
      // telling the listener.
      if (context == null) {
        GameAdLog.error("GAD_Reward",
            "Reward ad was loaded,but context is null,maybe ad had bean destroy.");
        resetLoading();
      } else {
        // The parameter shadows the field, so this checks the SDK's ad; the paid-event listener
        // reads its IDs from RewardAd.this.
        if (rewardedAd != null) {
          rewardedAd.setOnPaidEventListener(new PaidEventListener(RewardAd.this));
        }
        loaded = true;
        onLoadSuccess();
        adEvent.loadTyped(loadType).track();
        RewardAd.this.loading = false;
        // The field is assigned before the listener is told, so isReady() is true inside
        // onAdLoaded().
        RewardAd.this.rewardedAd = rewardedAd;
        if (loadListener != null) {
          loadListener.onAdLoaded();
        }
      }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
      super.onAdFailedToLoad(loadAdError);
      int errorCode = loadAdError.getCode();
      String errorMessage = loadAdError.getMessage();
      GameAdLog.error("GAD_Reward", new StringBuilder()
          .append("On load reward error by admob , the error code = ")
          .append(errorCode)
          .append(", the error message = ").append(errorMessage)
          .toString()
      );
      adEvent.loadError(loadAdError.getCode(), errorMessage, loadType).track();
      // Any previous ad is dropped, so isReady() turns false after a failed load.
      rewardedAd = null;
      loading = false;
      // With no context the failure goes straight to the listener and retries stop.
      if (context == null) {
        GameAdLog
            .debug("GAD_Reward",
                "Can not get context,maybe reward is on destroy. Stop to retry.");
        if (loadListener != null) {
          loadListener
              .onAdFailedToLoad(errorCode, errorMessage);
        }
        resetLoading();
        return;
      }
      loaded = false;
      // Retries go through the base class with the same listener; with retries off, the listener
      // gets the SDK's code and message.
      if (RetrySwitch.getInstance().isRetryEnabled()) {
        retryLoad(errorCode, errorMessage, loadListener);
      } else if (loadListener != null) {
        loadListener.onAdFailedToLoad(errorCode, errorMessage);
      }
    }
  }

}

/*
 * Runs one hs interstitial through the BaseFullScreenAd cycle. load(Context, listener) stores the
 * context, clears retries and calls setLoadListener, which builds a fresh InterstitialListener,
 * before load() requests a new TInterstitialAd with that listener. onLoad and onError update the
 * loading and loaded flags, track analytics, and on error either retry through retryLoad, which
 * runs load() again 10 s later, or report to the game. show() gives the current
 * InterstitialListener the show listener and sets notShowing to false; onClosed and onShowError
 * set it back. A null context is the sign of destroy(), and the callbacks check for it.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TInterstitialAd;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;

/**
 * Interstitial built on TInterstitialAd. notShowing blocks new loads while an ad is on screen.
 */
public final class HsInterstitial extends BaseInterstitial {

  /**
   * Replaced on every load and set to null on a load error, a show error, the preload after close,
   * and destroy.
   */
  private TInterstitialAd interstitialAd;
  /**
   * The game's listener from the last setup; load() reports its own -100 and -30 failures to it
   * directly.
   */
  private GameAdLoadListener loadListener;
  private boolean notShowing = true;
  /**
   * Each setLoadListener replaces this with a new instance, so show() reaches only the instance
   * from the latest setup.
   */
  private InterstitialListener listener;

  @Override
  public final boolean isReady() {
    // False during a load, even if an older ad still has one.
    return interstitialAd != null && interstitialAd.hasAd() && !loading;
  }

  @Override
  protected final void load() {
    // A load while showing fails with -100 and leaves the loading flag unchanged.
    if (!notShowing) {
      GameAdLog.error("GAD_Interstitial", "You should not load while ad is showing.");
      GameAdLoadListener loadListener = this.loadListener;
      if (loadListener != null) {
        loadListener
            .onAdFailedToLoad(-100, "You should not load while ad is showing.");
      }
      reporter.userLoadFail(-100).track();
      return;
    }
    // Progress 130 is reported for every load not blocked by a showing ad; 131 or 132 then records
    // whether a context was there.
    AdEventReporter.report(130, "interstitial");
    loading = true;
    // The unit id is read on every load, so a changed id applies to the next request, retries
    // included.
    String hsAdId = AdInitializer.get().interstitialUnitId;
    // The context is null after destroy() until the next load(Context, listener), or when that
    // call got a null context.
    if (context == null) {
      reporter.userLoadFail(-30).track();
      new AnalyticsEvents.AdProgressTracker().reportProgress(131, "interstitial");
      if (loadListener != null) {
        loadListener
            .onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by hs.");
      }
      GameAdLog
          .error("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy.");
      // Clears loading and drops any queued retry, so a load with no context is never retried.
      resetLoading();
    } else {
      new AnalyticsEvents.AdProgressTracker().reportProgress(132, "interstitial");
      GameAdLog
          .debug("GAD_Interstitial", "Call load interstitial ad by hs , the ad unit = " + hsAdId);
      reporter.callLoadType(loadType).track();
      // A new TInterstitialAd is made on each load. The request uses the listener built by
      // setLoadListener(), so that must run first for callbacks to arrive.
      interstitialAd = new TInterstitialAd(context.getApplicationContext(), hsAdId);
      TAdRequestBody requestBody = new TAdRequestBody.AdRequestBodyBuild()
          .setAdListener(listener)
          .build();
      interstitialAd.setRequestBody(requestBody);
      interstitialAd.loadAd();
    }
  }

  @Override
  public final void destroy() {
    if (interstitialAd != null) {
      interstitialAd.destroy();
      interstitialAd = null;
    }
    // Reset here so that a load after destroy() is not rejected with -100 when destroy() came
    // during a show.
    notShowing = true;
    // Checked before super.destroy() clears loading, so only a load that is still in flight is
    // tracked as rejected.
    if (loading) {
      GameAdLog.debug("GAD_Interstitial", "Cancel loading interstitial by hs.");
      reporter.loadRejected().track();
    }
    // With the listener gone, show() skips handing over the show listener until the next setup.
    if (listener != null) {
      listener = null;
    }
    GameAdLog.debug("GAD_Interstitial", "Interstitial was destroy by hs.");
    // Must run last: it clears retries, flags and the context, and the callbacks read the context
    // to detect a destroyed ad.
    super.destroy();
  }

  @Override
  protected final void setLoadListener(GameAdLoadListener loadListener) {
    // Kept on the ad for load()'s own failures; the new InterstitialListener gets the same
    // listener for the SDK callbacks.
    this.loadListener = loadListener;
    listener = new InterstitialListener();
    listener.setLoadListener(loadListener);
  }

  @Override
  protected final void stopRetryLoad(int errorCode, String errorMessage,
      GameAdLoadListener loadListener) {
    // Reached from retryLoad on the third failure in a row, after retryCount has already been set
    // back to 0.
    GameAdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
    if (loadListener != null) {
      loadListener.onAdFailedToLoad(errorCode, errorMessage);
    }
  }

  @Override
  public final void show(Activity activity, GameAdShowListener showListener) {
    new AnalyticsEvents.AdProgressTracker().reportProgress(225, "interstitial");
    String adUnitId = AdInitializer.get().interstitialUnitId;
    GameAdLog
        .debug("GAD_Interstitial", "Call show interstitial ad by hs, the ad unit = " + adUnitId);
    // Without an earlier setup, the show listener is dropped but the ad is still shown.
    if (listener != null) {
      listener.setShowListener(showListener);
    }
    reporter.callShow().track();
    // Needs a requested ad: interstitialAd is null before the first load and after a load error, a
    // show error, the preload after close, or destroy.
    interstitialAd.show(activity);
    // Set after the show call returns; from then on load() rejects with -100 until onClosed or
    // onShowError.
    notShowing = false;
  }

  private final class InterstitialListener extends TAdListener {
    private GameAdLoadListener loadListener;
    private GameAdShowListener showListener;

    public void setLoadListener(GameAdLoadListener loadListener) {
      this.loadListener = loadListener;
    }

    public void setShowListener(GameAdShowListener showListener) {
      this.showListener = showListener;
    }

    @Override
    public void onLoad() {
      super.onLoad();
      GameAdLog.debug("GAD_Interstitial", "On internal ad was loaded by hs.");
      // The load was answered after destroy(): the ad is not marked loaded and the game's listener
      // is not told.
      if (context == null) {
        GameAdLog
            .error("GAD_Interstitial",
                "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
        resetLoading();
        return;
      }
      loaded = true;
      // Cancels any queued retry and resets the count, so a later failure starts again with 2
      // fresh retries.
      onLoadSuccess();
      // loadType is 1 after load(Context, listener); a retry calls load() directly, so it keeps
      // the current value.
      reporter.loadTyped(loadType).track();
      // isReady() also needs loading to be false, so the ad counts as ready only from this point.
      loading = false;
      if (loadListener != null) {
        loadListener.onAdLoaded();
      }
    }

    @Override
    public void onError(TAdErrorCode tAdErrorCode) {
      // A null error code becomes -100 with message "".
      int errorCode = -100;
      String errorMessage = "";
      if (tAdErrorCode != null) {
        errorCode = tAdErrorCode.getErrorCode();
        errorMessage = tAdErrorCode.getErrorMessage();
      }
      GameAdLog.error("GAD_Interstitial", new StringBuilder()
          .append("On interstitial ad error by hs, the code = ")
          .append(errorCode)
          .append(",the message = ").append(errorMessage)
          .toString()
      );
      // Tracked before the retry decision, so each failed attempt, retries included, is recorded
      // once.
      reporter.loadError(errorCode, errorMessage, loadType).track();
      loading = false;
      // The failed ad is destroyed so isReady() turns false.
      if (interstitialAd != null) {
        interstitialAd.destroy();
        interstitialAd = null;
      }
      if (context == null) {
        GameAdLog.debug("GAD_Interstitial",
            "Can not get context,maybe reward is on destroy. Stop to retry.");
        if (loadListener != null) {
          loadListener
              .onAdFailedToLoad(errorCode, errorMessage);
        }
        resetLoading();
        return;
      }
      // With loaded false, the failure stays visible while a retry is pending.
      loaded = false;
      // The first 2 failures in a row post load() 10 s later without telling the game, and the
      // third goes to stopRetryLoad. Example: fail, retry, fail, retry, fail, then
      // onAdFailedToLoad.
      if (RetrySwitch.getInstance().isRetryEnabled()) {
        retryLoad(errorCode, errorMessage, loadListener);
      } else if (loadListener != null) {
        loadListener.onAdFailedToLoad(errorCode, errorMessage);
      }
    }

    @Override
    public void onShow(int sourceId) {
      GameAdLog.verbose("GAD_Interstitial",
          "On interstitial ad was show by hs. The ad source = " + sourceId);
      // The numeric source is tracked as its decimal text, so 7 becomes "7".
      String sourceIdStr = sourceId + "";
      reporter.showAdSource(sourceIdStr).track();
      if (showListener != null) {
        showListener.onShow();
      }
    }

    @Override
    public void onClicked(int adSource) {
      GameAdLog.verbose("GAD_Interstitial", "On interstitial ad was click by hs.");
      reporter.click().track();
      if (showListener != null) {
        showListener.onClick();
      }
    }

    @Override
    public void onClosed(int adSource) {
      GameAdLog.verbose("GAD_Interstitial", "On interstitial ad was close by hs.");
      reporter.close().track();
      // Reset before onClose so that a load started from onClose is accepted.
      HsInterstitial.this.notShowing = true;
      if (showListener != null) {
        showListener.onClose();
      }
      // When preloading is off, the shown ad object stays until the next load or destroy().
      if (AdConfigHelper.canInterstitialPreload()) {
        GameAdLog.debug("GAD_Interstitial", "Auto load next interstitial by hs.");
        // The reload goes through AdHelper with AdManager's load listener, not this.load(). The
        // lock is this listener instance, not the ad.
        if (interstitialAd != null) {
          // The shown ad is released before AdHelper starts the next load.
          interstitialAd.destroy();
          interstitialAd = null;
        }
        synchronized (this) {
          AdConfigHelper.adConfigReady = true;
          // Passes the application context stored by the last load(Context, listener).
          AdHelper.loadInterstitial(context, AdManager.getInstance().getLoadListener());
        }
      }
    }

    @Override
    public void onShowError(TAdErrorCode tAdErrorCode) {
      super.onShowError(tAdErrorCode);
      // notShowing resets even for a null error, but the ad is dropped only when the error is
      // non-null.
      notShowing = true;
      // A null error only resets notShowing, so the shown ad object stays and the show listener
      // hears nothing.
      if (tAdErrorCode != null) {
        GameAdLog.error("GAD_Interstitial", new StringBuilder()
            .append("Show hs interstitial error ,the error code = ")
            .append(tAdErrorCode.getErrorCode())
            .append(", error message = ").append(tAdErrorCode.getErrorMessage())
            .toString()
        );
        reporter.showResult(false, tAdErrorCode.getErrorCode()).track();
        if (showListener != null) {
          showListener
              .onShowFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
        }
        if (interstitialAd != null) {
          interstitialAd.destroy();
          interstitialAd = null;
        }
      }
    }
  }
}

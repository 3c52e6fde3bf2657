/*
 * Wraps the Google Mobile Ads interstitial API behind the BaseInterstitial contract. load()
 * requests an ad for the configured interstitial unit. InterstitialLoadCallback stores the result
 * in interstitialAd and passes success or failure to loadListener, and show() attaches a
 * full-screen callback before displaying the ad. The inherited context, loading, loaded, loadType
 * and reporter fields are shared by all these paths, and a null context ends loading without a
 * retry. responseId and adSourceId are filled in when the ad shows and are read by
 * PaidEventForwarder for revenue events.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;

public final class AdMobInterstitial extends BaseInterstitial {

  /**
   * A new callback is created on every load() call; destroy() drops the reference.
   */
  private InterstitialLoadCallback loadCallback;

  /**
   * These defaults stay in place until the first onAdShowedFullScreenContent, so a paid event that
   * arrives earlier is tagged with them.
   */
  String responseId = "";
  String adSourceId = "-1";
  /**
   * Set through setLoadListener and cleared in destroy(); load results go here, but the reload
   * after a dismiss uses AdManager's listener instead.
   */
  private GameAdLoadListener loadListener;
  private InterstitialAd interstitialAd;

  @Override
  protected final void load() {
    AdEventReporter.report(130, "interstitial");
    // Set before the context check, so the failure path below has to clear it again.
    loading = true;

    // This is read only for the debug log; the load call reads the same AdInitializer field again.
    String adUnitId = AdInitializer.get().interstitialUnitId;
    AdRequest request = new AdRequest.Builder().build();
    // With no context, no request is made: -30 is reported to the reporter and to the listener,
    // and the loading state is reset.
    if (context == null) {
      reporter.userLoadFail(-30).track();
      new AnalyticsEvents.AdProgressTracker().reportProgress(131, "interstitial");

      if (loadListener != null) {
        loadListener.onAdFailedToLoad(
            -30, "Can not get context,maybe interstitial is on destroy by admob.");
      }
      loading = false;
      GameAdLog.error(
          "GAD_Interstitial",
          "Can not get context,maybe interstitial is on destroy by admob.");
      resetLoading();
      return;
    }
    new AnalyticsEvents.AdProgressTracker().reportProgress(132, "interstitial");
    GameAdLog.debug(
        "GAD_Interstitial", "Call load interstitial ad by admob , the ad unit = " + adUnitId);
    loadCallback = new InterstitialLoadCallback();
    reporter.callLoadType(loadType).track();
    // Passes the application context, so the request is not tied to the lifetime of an Activity.
    InterstitialAd.load(
        context.getApplicationContext(), AdInitializer.get().interstitialUnitId, request,
        loadCallback);
  }

  @Override
  public final void destroy() {
    // Detaching the callback first means a later dismiss or show failure cannot call back into
    // this destroyed wrapper.
    if (interstitialAd != null) {
      interstitialAd.setFullScreenContentCallback(null);
      interstitialAd = null;
    }
    // A destroy that happens while a request is in flight is recorded as a rejected load.
    if (loading) {
      GameAdLog.debug("GAD_Interstitial", "Cancel loading internal by admob.");
      reporter.loadRejected().track();
    }
    loadListener = null;
    loadCallback = null;
    GameAdLog.debug("GAD_Interstitial", "On internal ad was destroy by admob.");
    super.destroy();
  }

  @Override
  public final boolean isReady() {
    // True only between a successful load and the next dismiss, show failure, load failure or
    // destroy.
    return interstitialAd != null;
  }

  @Override
  protected final void stopRetryLoad(
      int errorCode, String errorMessage, GameAdLoadListener adLoadListener) {
    if (adLoadListener != null) {
      GameAdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
      adLoadListener.onAdFailedToLoad(errorCode, errorMessage);
    }
  }

  @Override
  protected final void setLoadListener(GameAdLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  @Override
  public final void show(Activity activity, GameAdShowListener adShowListener) {
    new AnalyticsEvents.AdProgressTracker().reportProgress(225, "interstitial");
    GameAdLog.debug("GAD_Interstitial", "User request show interstitial ad by admob.");
    // context is replaced with the showing activity's application context, and the load paths
    // check this field for null.
    this.context = activity.getApplicationContext();

    // The callback is attached before show(activity), so no full-screen event is missed.
    interstitialAd.setFullScreenContentCallback(
        new FullScreenContentCallback() {
          @Override
          public final void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            GameAdLog.debug("GAD_Interstitial", "On close interstitial ad by admob.");
            reporter.close().track();
            // Each loaded ad is shown only once; clearing it makes isReady() false until the next
            // load.
            interstitialAd = null;

            if (adShowListener != null) {
              adShowListener.onClose();
            }
            // When preloading is allowed, the flag is set and a new load starts through AdHelper
            // with AdManager's global load listener.
            if (AdConfigHelper.canInterstitialPreload()) {
              GameAdLog.debug("GAD_Interstitial",
                  "Auto load interstitial ad while ad close by admob.");
              synchronized (this) {
                AdConfigHelper.adConfigReady = true;
                AdHelper.loadInterstitial(activity, AdManager.getInstance().getLoadListener());
              }
            }
          }

          @Override
          public final void onAdFailedToShowFullScreenContent(final AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            GameAdLog.debug("GAD_Interstitial",
                "On interstitial ad show failed by admob. The error code = "
                    + adError.getCode()
                    + ",error message = "
                + adError.getMessage());
            reporter.showResult(false, adError.getCode()).track();
            // After a show failure the ad is dropped and nothing is reloaded here.
            interstitialAd = null;
            if (adShowListener != null) {
              adShowListener.onShowFailed(adError.getCode(), adError.getMessage());
            }
          }

          @Override
          public final void onAdImpression() {
            super.onAdImpression();
            GameAdLog.debug("GAD_Interstitial", "On interstitial ad was impression by admob.");
            if (adShowListener != null) {
              adShowListener.onAdImpression();
            }
          }

          @Override
          public final void onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent();
            GameAdLog.debug("GAD_Interstitial", "On interstitial ad was show by admob.");
            // If the adapter response info is null, adSourceId keeps its earlier value, which is
            // "-1" if no ad has shown yet.
            if (interstitialAd != null) {
              ResponseInfo responseInfo = interstitialAd.getResponseInfo();
              AdapterResponseInfo loadedAdapterResponseInfo = responseInfo
                  .getLoadedAdapterResponseInfo();
              responseId = responseInfo.getResponseId();
              if (loadedAdapterResponseInfo != null) {
                adSourceId = loadedAdapterResponseInfo.getAdSourceId();
              }
            }
            reporter.showWithResponse(adSourceId, responseId).track();
            if (adShowListener != null) {
              adShowListener.onShow();
            }
          }

          @Override
          public final void onAdClicked() {
            super.onAdClicked();
            GameAdLog.debug("GAD_Interstitial", "On interstitial ad clicked by admob.");
            reporter.click().track();
            if (adShowListener != null) {
              adShowListener.onClick();
            }
          }
        });
    reporter.callShow().track();
    interstitialAd.show(activity);
  }

  private final class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
      super.onAdLoaded(ad);
      GameAdLog.debug("GAD_Interstitial", "On internal ad was loaded by admob.");
      // An ad that arrives after the context is gone is not stored and the listener is not told.
      if (context == null) {
        GameAdLog.error(
            "GAD_Interstitial",
            "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
        resetLoading();
        return;
      }
      if (ad != null) {
        // The paid-event forwarder is attached before the ad is stored, so revenue from this ad is
        // reported.
        ad.setOnPaidEventListener(new PaidEventForwarder(AdMobInterstitial.this));
      }
      // Success marks the ad loaded and stops the pending retries, resetting the retry count,
      // before listeners are told.
      loaded = true;
      onLoadSuccess();
      reporter.loadTyped(loadType).track();
      loading = false;
      // The ad is stored before the listener is called, so isReady() is already true inside
      // onAdLoaded().
      interstitialAd = ad;
      if (loadListener != null) {
        loadListener.onAdLoaded();
      }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError adError) {
      super.onAdFailedToLoad(adError);
      GameAdLog.error(
          "GAD_Interstitial",
          "On interstitial ad error by admob, the code = "
              + adError.getCode()
              + ",the message = "
          + adError.getMessage());
      reporter.loadError(adError.getCode(), adError.getMessage(), loadType).track();
      interstitialAd = null;
      loading = false;
      // With the context gone, the error goes straight to the listener and no retry is attempted.
      if (context == null) {
        GameAdLog.debug("GAD_Interstitial",
            "Can not get context,maybe reward is on destroy by admob. Stop to retry.");
        if (loadListener != null) {
          loadListener.onAdFailedToLoad(adError.getCode(), adError.getMessage());
        }
        resetLoading();
        return;
      }
      loaded = false;
      // With retry on, the error and listener go to retryLoad; with retry off, an error such as
      // code 3 reaches the listener at once as onAdFailedToLoad(3, message).
      if (RetrySwitch.getInstance().isRetryEnabled()) {
        retryLoad(adError.getCode(), adError.getMessage(), loadListener);
      } else if (loadListener != null) {
        loadListener.onAdFailedToLoad(adError.getCode(), adError.getMessage());
      }
    }
  }
}

/*
 * Loads, caches and shows one app-open ad through the Google Mobile Ads AppOpenAd API, sending
 * each outcome to the AppOpenAdController singleton and an analytics event through adEvent. load()
 * requests an ad unless one is loading or a cached ad is under four hours old; its callback stores
 * the ad, stamps loadTime and attaches a paid-event listener. show() checks the cache, installs
 * full-screen callbacks and shows the ad, and a dismissal clears the ad and starts the next load.
 * responseId and adSourceId are filled when the ad shows and read by AppOpenPaidEventListener.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.impl.BaseOpenAdManager;

import java.util.Date;

/**
 * App-open ad loaded through AppOpenAd; outcomes are broadcast through AppOpenAdController.
 */
public final class AppOpenAdManager extends BaseOpenAdManager {

    /**
     * The single cached ad, set by a successful load and cleared on destroy, dismissal or show
     * failure.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds of the last successful load, compared against the current time in
     * isAdValid.
     */
    private long loadTime = 0;
    /*package*/ String responseId = "";
    /*package*/ String adSourceId = "-1";

    public AppOpenAdManager(String adUnitId) {
        super(adUnitId);
    }

    @Override
    public final boolean isReady() {
        // Only checks that an ad is held. Unlike isAdValid it ignores age, so an expired ad still
        // counts as ready while show() refuses it with -100.
        return appOpenAd != null;
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isAdValid() {
        // 4L * 3600000L is 14,400,000 ms, which is four hours. For an ad loaded at time T, it is
        // valid at T plus 3 hours and invalid from T plus 4 hours; the long literals keep the
        // product in long arithmetic.
        return appOpenAd != null && (new Date().getTime() - this.loadTime < (4L * 3600000L));
    }

    @Override
    public final void destroy() {
        // The cached ad is dropped before the base destroy. A load still in flight is only tracked
        // as rejected; its callback is not cancelled here.
        appOpenAd = null;
        if (loading) {
            GameAdLog.debug("GAD_Open", "Cancel loading open ad by admob.");
            adEvent.loadRejected().track();
        }
        GameAdLog.debug("GAD_Open", "On open app ad was destroy by admob.");
        super.destroy();
    }

    @Override
    public final void show(Activity activity) {
        AdEventReporter.report(220, "appOpen");
        // There are two refusals, each reported to the controller and tracked with the same code:
        // -110 when nothing was loaded, -100 when the held ad is over four hours old.
        if (appOpenAd == null) {
            GameAdLog.debug("GAD_Open", "You should call load function first by admob.");
            AppOpenAdController.getInstance().notifyShowError(-110, "You should call load function first.");
            adEvent.userShowFail(-110).track();
            return;
        } else if (!isAdValid()) {
            GameAdLog.debug("GAD_Open", "The app open ad is not ready yet.");
            AppOpenAdController.getInstance().notifyShowError(-100, "The app open ad is not ready yet.");
            adEvent.userShowFail(-100).track();
            return;
        }
        new AnalyticsEvents.AdProgressTracker().reportProgress(223, "appOpen");
        GameAdLog.debug("GAD_Open", "Will show ad.");
        // The callbacks are installed on every show, just before appOpenAd.show, so they act on
        // this manager's current fields.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the ad first lets load() pass its isAdValid check and request a fresh
                // ad. The reload starts before listeners hear of the dismissal.
                appOpenAd = null;
                GameAdLog.debug("GAD_Open", "On open ad dismiss by admob.");
                load(defaultStage);
                AppOpenAdController.getInstance().notifyAdDismissed();
                adEvent.close().track();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed show also drops the ad, so the next show reports -110 until a load
                // succeeds.
                appOpenAd = null;
                GameAdLog.error("GAD_Open", new StringBuilder().append("Fail to show open ad by admob, the code = ").append(adError.getCode()).append(",the message = ").append(adError.getMessage()).toString());
                AppOpenAdController.getInstance().notifyShowError(adError.getCode(), adError.getMessage());
                adEvent.showResult(false, adError.getCode()).track();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                GameAdLog.debug("GAD_Open", "Open ad is shown by admob.");
                AppOpenAdController.getInstance().notifyAdShowed();
                // responseId is reset before reading so a stale id is not reported. adSourceId
                // keeps its last value, initially "-1", when the loaded adapter info is missing.
                responseId = "";
                if (appOpenAd != null) {
                    ResponseInfo responseInfo = appOpenAd.getResponseInfo();
                    responseId = responseInfo.getResponseId();
                    // adapterResponseInfo 可能为 null
                    AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                    if (adapterResponseInfo != null) {
                        adSourceId = adapterResponseInfo.getAdSourceId();
                    }
                }
                adEvent.showWithResponse(adSourceId, responseId).track();
            }

            @Override
            public void onAdClicked() {
                GameAdLog.debug("GAD_Open", "Open ad is clicked by admob.");
                AppOpenAdController.getInstance().notifyAdClicked();
                adEvent.click().track();
            }
        });
        appOpenAd.show(activity);
        new AnalyticsEvents.AdProgressTracker().reportProgress(225, "appOpen");
        adEvent.callShow().track();
    }

    @Override
    public final void load(int stage) {
        AdEventReporter.report(130, "appOpen");
        // Only one request runs at a time: a second call while loading gets -50 and no request is
        // made.
        if (loading) {// 不能同时加载两个广告请求
            GameAdLog.debug("GAD_Open", "The open ad is loading,please wait for result by admob .");
            AppOpenAdController.getInstance().notifyLoadError(-50, "Ad is loading.");
            adEvent.userLoadFail(-50).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(121, "appOpen");
            return;
        }
        // An unexpired cached ad answers the call as a successful load, with no network request.
        if (isAdValid()) {// 有未过期的缓存广告，直接回调成功
            GameAdLog.debug("GAD_Open", "There is an unused ad or one open ad is already loading by admob.");
            adEvent.loadNotReady().track();
            AppOpenAdController.getInstance().notifyAdLoaded();
            new AnalyticsEvents.AdProgressTracker().reportProgress(122, "appOpen");
            return;
        }
        // Without a context no request is made. loading is cleared before destroy(), so destroy()
        // does not also track a rejected load.
        if (context == null) {
            adEvent.userLoadFail(-30).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(131, "appOpen");
            loading = false;
            AppOpenAdController.getInstance().notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by admob.");
            GameAdLog.error("GAD_Open", "Can not get context,maybe open app ad is on destroy by admob.");
            destroy();
            return;
        }
        AdEventReporter.report(132, "appOpen");
        loading = true;
        AdRequest request = new AdRequest.Builder().build();
        adEvent.callLoadType(stage).track();
        GameAdLog.debug("GAD_Open", new StringBuilder().append("Call load open ad by admob, the ad unit = ").append(adUnitId).toString());
        // loading stays true until one of the two callbacks below runs.
        AppOpenAd.load(context, adUnitId, request, new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // loadTime is stamped on delivery, so the four-hour window in isAdValid starts
                // when the ad arrives, not when it was requested.
                appOpenAd = ad;
                loading = false;
                loadTime = (new Date()).getTime();
                GameAdLog.debug("GAD_Open", "On app open ad load successful by admob.");
                adEvent.loadTyped(stage).track();
                if (ad != null) {
                    // The paid-event listener keeps this manager so it can read responseId and
                    // adSourceId at payment time.
                    ad.setOnPaidEventListener(new AppOpenPaidEventListener(AppOpenAdManager.this));
                }
                AppOpenAdController.getInstance().notifyAdLoaded();
                loaded = true;
                notifyLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                loading = false;
                adEvent.loadError(loadAdError.getCode(), loadAdError.getMessage(), stage).track();
                GameAdLog.error("GAD_Open", new StringBuilder().append("On app open ad load fail by admob, the error code = ").append(loadAdError.getCode()).append(", error message = ").append(loadAdError.getMessage()).toString());
                loaded = false;
                // With retries switched off through RetrySwitch, the error goes straight to the
                // controller. Otherwise retryLoad gets the code and message, and the controller is
                // not notified here.
                if (RetrySwitch.getInstance().isRetryEnabled()) {
                    retryLoad(loadAdError.getCode(), loadAdError.getMessage());
                } else {
                    AppOpenAdController.getInstance().notifyLoadError(loadAdError.getCode(), loadAdError.getMessage());
                }
            }
        });
    }
}

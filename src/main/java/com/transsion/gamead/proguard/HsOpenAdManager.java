/*
 * load runs three guards in order (a request already in flight, an unused loaded ad, a missing
 * context), and each one reports its own outcome and returns. Past the guards, load marks loading,
 * creates a TSplashAd with an ad listener and a skip listener, and starts the request. The
 * callbacks clear loading on load or error, and dismissal by either close callback or by the skip
 * button calls load again with defaultStage. show displays only when hasAd is true, and destroy
 * releases the TSplashAd and records a rejected load if a request was in flight. loading, loaded,
 * context and adEvent are inherited state shared by these paths.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.OnSkipListener;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TSplashAd;
import com.tornetra.mediation.ad.TSplashView;
import com.transsion.gamead.impl.BaseOpenAdManager;

/**
 * Loads and shows app-open ads through TSplashAd, and mirrors every step to AppOpenAdController and
 * to analytics events.
 */
public final class HsOpenAdManager extends BaseOpenAdManager {

    /**
     * Non-null from the first load that passes the guards until destroy. hasAd on this object is
     * the readiness test used by load, show and isReady.
     */
    private TSplashAd splashAd;

    public HsOpenAdManager(String unitId) {
        super(unitId);
    }

    @Override
    public void load(int stage) {
        AdEventReporter.report(130, "appOpen");
        // The early return keeps a second TSplashAd from replacing one whose request is still
        // running. The caller gets error -50 instead.
        if (loading) {
            GameAdLog.debug("GAD_Open", "The open ad is loading,please wait for result by topOn .");
            AppOpenAdController.getInstance().notifyLoadError(-50, "Ad is loading.");
            adEvent.userLoadFail(-50).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(121, "appOpen");
            return;
        }
        // An unused loaded ad is kept and reported as loaded again instead of being replaced.
        if (splashAd != null && splashAd.hasAd()) {
            GameAdLog.debug("GAD_Open", "There is an unused ad or one is already loading by hs.");
            AppOpenAdController.getInstance().notifyAdLoaded();
            adEvent.loadNotReady().track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(122, "appOpen");
            return;
        }
        if (context == null) {
            adEvent.userLoadFail(-30).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(131, "appOpen");
            // loading is cleared before destroy so that destroy does not also track a rejected
            // load.
            loading = false;
            AppOpenAdController.getInstance().notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by hs.");
            GameAdLog.error("GAD_Open", "Can not get context,maybe open app ad is on destroy by hs.");
            destroy();
            return;
        }
        AdEventReporter.report(132, "appOpen");
        // Set before the request is built, so any reentrant load hits the first guard.
        loading = true;
        splashAd = new TSplashAd(context, adUnitId);
        splashAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAdListener(new TAdListener() {
            @Override
            public void onClicked(int adSource) {
                AppOpenAdController.getInstance().notifyAdClicked();
                GameAdLog.verbose("GAD_Open", "Click hs open ad.");
                adEvent.click().track();
            }

            @Override
            public void onClosed(TAdNativeInfo ad) {
                GameAdLog.verbose("GAD_Open", "Close hs open ad.");
                AppOpenAdController.getInstance().notifyAdDismissed();
                adEvent.close().track();
                // Dismissal starts loading the next ad, as the other sources do.
                load(defaultStage);
            }

            @Override
            public void onLoad() {
                loading = false;
                GameAdLog.verbose("GAD_Open", "Load open ad by hs is successful.");
                // stage is the argument of the load call that built this listener, so each
                // callback reports the stage of its own request.
                adEvent.loadTyped(stage).track();
                AppOpenAdController.getInstance().notifyAdLoaded();
                loaded = true;
                notifyLoaded();
            }

            @Override
            public void onShow(int adSource) {
                GameAdLog.verbose("GAD_Open", "Show open ad by hs. The ad source = " + adSource);
                AppOpenAdController.getInstance().notifyAdShowed();
                adEvent.showAdSource("" + adSource).track();
            }

            @Override
            public void onError(TAdErrorCode error) {
                // A null error is reported as code -100 with an empty message.
                int errorCode=-100;
                String errorMessage="";
                if(error!=null) {
                     errorCode = error.getErrorCode();
                     errorMessage = error.getErrorMessage();
                }
                loading = false;
                GameAdLog.error("GAD_Open", "Hs open ad error , the error code = " + errorCode + ",error message = " + errorMessage);
                adEvent.loadError(errorCode, errorMessage, stage).track();
                loaded = false;
                // When retries are enabled, the controller is not told about the error here, and
                // retryLoad takes over.
                if( RetrySwitch.getInstance().isRetryEnabled()){
                    retryLoad(errorCode,errorMessage);
                }else {
                    AppOpenAdController.getInstance().notifyLoadError(errorCode, errorMessage);
                }
            }

            @Override
            public void onShowError(TAdErrorCode error) {
                super.onShowError(error);
                // Only a non-null error is logged, tracked and forwarded to the controller.
                if (error != null) {
                    GameAdLog.error("GAD_Open", StringBuilderHelper.newBuilder("Hs open ad on show error , the error code = ").append(error.getErrorCode()).append(",error message = ").append(error.getErrorMessage()).toString());
                    adEvent.showResult(false, error.getErrorCode()).track();
                    AppOpenAdController.getInstance().notifyShowError(error.getErrorCode(), error.getErrorMessage());
                }
            }

            // Second onClosed overload, keyed by ad source. It tracks the close before notifying
            // the controller but otherwise matches the other overload, including the reload.
            @Override
            public void onClosed(int adSource) {
                GameAdLog.verbose("GAD_Open", "Close hs open ad.");
                adEvent.close().track();
                AppOpenAdController.getInstance().notifyAdDismissed();
                load(defaultStage);
            }
        }).build());
        splashAd.setOnSkipListener(new OnSkipListener() {
            @Override
            public void onTimeReach() {
                // The countdown ending only dismisses the ad. Unlike a skip click, it starts no
                // next load.
                AppOpenAdController.getInstance().notifyAdDismissed();
                GameAdLog.verbose("GAD_Open", "The countdown to the open ad is complete.");
            }

            @Override
            public void onClick() {
                // Dismisses and reloads the same way a close does.
                AppOpenAdController.getInstance().notifyAdDismissed();
                load(defaultStage);
                GameAdLog.verbose("GAD_Open", "The skip button is clicked on the open ad.");
            }
        });
        // callLoad is tracked before loadAd, so it is recorded ahead of any event from this
        // request's callbacks.
        adEvent.callLoadType(stage).track();
        GameAdLog.debug("GAD_Open", "Call load open ad by hs, the ad unit = " + adUnitId);
        splashAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return splashAd != null && splashAd.hasAd();
    }

    @Override
    public void destroy() {
        // splashAd is set to null before the loadRejected check, so isReady() is false from then on.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        // A request still in flight at destroy time is recorded as rejected.
        if (loading) {
            GameAdLog.debug("GAD_Open", "Cancel loading open ad by hs.");
            adEvent.loadRejected().track();
        }
        GameAdLog.debug("GAD_Open", "On open app ad was destroy by hs.");
        super.destroy();
    }

    @Override
    public void show(Activity activity) {
        AdEventReporter.report(220, "appOpen");
        // Three outcomes: error -110 when load never created an ad or destroy released it, a
        // display when hasAd is true, and error -100 otherwise.
        if (splashAd == null) {
            GameAdLog.debug("GAD_Open", "You should call load function first by hs.");
            AppOpenAdController.getInstance().notifyShowError(-110, "You should call load function first.");
            adEvent.userShowFail(-110).track();
        } else if (splashAd.hasAd()) {
            new AnalyticsEvents.AdProgressTracker().reportProgress(223, "appOpen");
            // A new TSplashView is created on the given activity for each show.
            TSplashView splashView = new TSplashView(activity);
            new AnalyticsEvents.AdProgressTracker().reportProgress(225, "appOpen");
            splashAd.showAd(splashView);
            adEvent.callShow().track();
            GameAdLog.debug("GAD_Open", "Request call show open ad by hs.");
        } else {
            GameAdLog.debug("GAD_Open", "The app open ad is not ready yet.");
            AppOpenAdController.getInstance().notifyShowError(-100, "The app open ad is not ready yet.");
            adEvent.userShowFail(-100).track();
        }
    }
}

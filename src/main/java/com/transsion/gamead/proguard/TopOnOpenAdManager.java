/*
 * Loads and shows a TopOn splash ad as an app-open ad. load refuses a second load while one is
 * pending, treats an already ready ad as loaded, and destroys itself when context is gone.
 * Otherwise it builds an ATSplashAd whose listener clears loading, reports results to
 * AppOpenAdController and adEvent, and retries failed loads when RetrySwitch allows it. show lays
 * a full-screen FrameLayout over the activity and shows the ad in it. On dismissal the container
 * is removed and a new load starts with defaultStage. loading, loaded and context are inherited
 * state shared by load, the callbacks and destroy.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.impl.BaseOpenAdManager;

import java.util.HashMap;

/**
 * Open-app ad backed by a TopOn splash ad. Load and show results go to AppOpenAdController, and
 * stats go to adEvent.
 */
public final class TopOnOpenAdManager extends BaseOpenAdManager {

    /**
     * Null until the first real load and again after destroy; isReady and show read it.
     */
    private ATSplashAd splashAd;
    /**
     * Container from the latest show; onAdDismiss removes it from its parent.
     */
    private FrameLayout container;

    public TopOnOpenAdManager(String adUnitId) {
        super(adUnitId);
    }

    /**
     * stage tags the load events of this request. A reload after dismissal always uses
     * defaultStage instead.
     */
    @Override
    public void load(final int stage) {
        AdEventReporter.report(130, "appOpen");

        // While a load is pending, another call fails with -50 at once and does not start a second
        // request.
        if (loading) {
            GameAdLog.debug("GAD_Open", "The open ad is loading,please wait for result by topOn .");
            AppOpenAdController.getInstance().notifyLoadError(-50, "Ad is loading.");
            adEvent.userLoadFail(-50).track();
            return;
        }

        // A ready ad left over from an earlier load is reported as loaded without starting a new
        // request.
        if (splashAd != null && splashAd.isAdReady()) {
            GameAdLog.debug("GAD_Open", "There is an unused ad or one is already loading by topOn.");
            AppOpenAdController.getInstance().notifyAdLoaded();
            new AnalyticsEvents.AdProgressTracker().reportProgress(122, "appOpen");
            adEvent.loadNotReady().track();
            return;
        }

        // Without a context, the call fails with -30, clears loading and tears the manager down
        // through destroy().
        if (context == null) {
            adEvent.userLoadFail(-30).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(131, "appOpen");
            loading = false;
            AppOpenAdController.getInstance().notifyLoadError(-30, "Can not get context,maybe open app ad is on destroy by topOn.");
            GameAdLog.error("GAD_Open", "Can not get context,maybe open app ad is on destroy by topOn.");
            destroy();
            return;
        }

        AdEventReporter.report(132, "appOpen");

        // Set before the ad is built, so a repeated call during this load takes the -50 branch
        // above.
        loading = true;
        GameAdLog.debug("GAD_Open", StringBuilderHelper.newBuilder("Create topon open ad, the ad unit = ").append(adUnitId).toString());
        // A new ATSplashAd replaces any earlier one on each load. It gets the listener, a 5 * 1000
        // value (5000) and a fixed config string.
        splashAd = new ATSplashAd(context, adUnitId, new ATSplashAdListener() {
            @Override
            public void onAdLoaded(boolean isTimeout) {
                // onAdLoaded clears loading before notifying, so listeners that call load again
                // get past the -50 guard. isTimeout is ignored.
                loading = false;
                GameAdLog.debug("GAD_Open", "Loaded open ad by TopOn.");
                AppOpenAdController.getInstance().notifyAdLoaded();
                adEvent.loadTyped(stage).track();
                loaded = true;
                notifyLoaded();
            }

            @Override
            public void onNoAdError(AdError adError) {
                // Defaults are kept when adError is null or its code is not numeric. For example,
                // a code of "abc" fails parseInt, and -100 with an empty message is reported.
                int code = -100;
                String message = "";
                try {
                    if (adError != null) {
                        code = Integer.parseInt(adError.getCode());
                        message = adError.getDesc();
                    }
                } catch (Exception e) {
                    GameAdLog.error("GAD_Open", "Can not get error code from adError,use default error code -100.");
                }
                // loading is cleared before retryLoad, so a retry that calls load is not refused
                // with -50.
                loading = false;
                GameAdLog.error("GAD_Open", "Load top on ad error, the code = " + code + ",message = " + message);
                adEvent.loadError(code, message, stage).track();
                loaded = false;
                // With retry on, the load is retried (retryLoad reports the error after two
                // retries) instead of going straight to AppOpenAdController.
                if (RetrySwitch.getInstance().isRetryEnabled()) {
                    retryLoad(code, message);
                } else {
                    AppOpenAdController.getInstance().notifyLoadError(code, message);
                }
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout is reported to the controller as -120, but no adEvent is tracked and
                // loaded is left as it was.
                loading = false;
                GameAdLog.warn("GAD_Open", "Load open ad time out by TopOn.");
                AppOpenAdController.getInstance().notifyLoadError(-120, "Load open ad time out by TopOn.");
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                GameAdLog.debug("GAD_Open", "Show open ad by TopOn.");
                // The network firm id of the shown ad goes with the show event.
                adEvent.showResult(true, atAdInfo.getNetworkFirmId()).track();
                AppOpenAdController.getInstance().notifyAdShowed();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                GameAdLog.debug("GAD_Open", "Click open ad by TopOn.");
                adEvent.click().track();
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, ATSplashAdExtraInfo extra) {
                GameAdLog.debug("GAD_Open", "Close open ad by TopOn.");
                ((ViewGroup) container.getParent()).removeView(container);
                // The controller is told of the dismissal before the close event is tracked and
                // the next load begins.
                AppOpenAdController.getInstance().notifyAdDismissed();
                adEvent.close().track();
                // Preloads the next ad right after dismissal, tagged with defaultStage rather than
                // the stage of the load that produced this ad.
                load(defaultStage);
            }
        }, 5 * 1000, "{\"unit_id\":0,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-0000000000000000~0000000000\\\"}\"}");
        // An empty local-extras map is attached before loading.
        HashMap<String, Object> localExtras = new HashMap<>();
        splashAd.setLocalExtra(localExtras);
        GameAdLog.debug("GAD_Open", "Call load open ad by topOn, the ad unit = " + adUnitId);
        adEvent.callLoadType(stage).track();
        splashAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return splashAd != null && splashAd.isAdReady();
    }

    /**
     * splashAd is cleared first, so isReady returns false from here on. A rejected load is tracked
     * only if a load was still pending.
     */
    @Override
    public void destroy() {
        splashAd = null;
        if (loading) {
            GameAdLog.debug("GAD_Open", "Cancel loading open ad by topOn.");
            adEvent.loadRejected().track();
        }
        super.destroy();
        GameAdLog.debug("GAD_Open", "On open app ad was destroy by topOn.");
    }

    /**
     * There are three outcomes: a ready ad is shown, a loaded but unready ad fails with -100, and
     * a manager that never loaded fails with -110. Each failure goes to the controller and to
     * adEvent.
     */
    @Override
    public void show(Activity activity) {
        AdEventReporter.report(220, "appOpen");

        if (splashAd != null) {
            if (splashAd.isAdReady()) {
                new AnalyticsEvents.AdProgressTracker().reportProgress(223, "appOpen");
                // A new full-screen container is laid over the activity's content on every show,
                // and taken away when the ad closes.
                container = new FrameLayout(activity);
                activity.addContentView(container, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                GameAdLog.debug("GAD_Open", "Call show open ad by TopOn.");
                new AnalyticsEvents.AdProgressTracker().reportProgress(225, "appOpen");
                // The ad renders inside the container just added, and the show call is tracked
                // after splashAd.show returns.
                splashAd.show(activity, container);
                adEvent.callShow().track();
            } else {
                GameAdLog.debug("GAD_Open", "The app open ad is not ready yet.");
                AppOpenAdController.getInstance().notifyShowError(-100, "The app open ad is not ready yet.");
                new AnalyticsEvents.AdProgressTracker().reportProgress(224, "appOpen");
                adEvent.userShowFail(-100).track();
            }
        } else {
            GameAdLog.debug("GAD_Open", "You should call load function first by topOn.");
            AppOpenAdController.getInstance().notifyShowError(-110, "You should call load function first.");
            new AnalyticsEvents.AdProgressTracker().reportProgress(224, "appOpen");
            adEvent.userShowFail(-110).track();
        }
    }
}

/*
 * Manages one TopOn splash ad used as an app-open ad: it loads the ad, shows it over the current
 * activity when the process comes to the foreground or right after a load that lands inside the
 * delay window, and reloads after dismissal. Activity lifecycle callbacks keep currentActivity
 * pointing at the host to draw on. The process lifecycle observer calls showAd on every start. The
 * SDK listener drives the shared state: it clears loading, stamps lastLoadTime, reports to
 * loadListener and the tracker, and on dismiss restores the host.
 */
package com.transsion.gamead.impl.topon;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.StringBuilderHelper;

import java.util.Date;
import java.util.HashMap;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private Application application;
    private Activity currentActivity;
    private ATSplashAd splashAd = null;
    /**
     * Static, so one showing flag is shared by every instance. onAdShow sets it and onAdDismiss
     * clears it, and while it is set showAd fetches instead of stacking a second ad.
     */
    private static boolean adShowing = false;
    /**
     * Wall-clock millis of the last successful load; hasReadyAd measures the ad's age from it.
     */
    private long lastLoadTime = 0;
    /**
     * The layer the shown ad draws into, and its host's requested orientation before the ad locked
     * it; both are given back on dismiss.
     */
    private FrameLayout splashContainer;
    private int hostOrientation;

    /**
     * Seconds after the last foreground start within which a finished load is shown at once; zero
     * turns that off. TopOnAppOpenAd sets it before each load.
     */
    int showDelaySeconds = 0;
    /**
     * Millis of the latest process ON_START. It stays 0 until the first start, which puts any load
     * far outside the show window.
     */
    long lastStartTime = 0;
    /**
     * True while a request is in flight; loadAd sets it and either load callback clears it.
     */
    boolean loading = false;
    /**
     * Receives load results and may be null; TopOnAppOpenAd installs it before each load.
     */
    GameAdLoadListener loadListener;

    AnalyticsEvents.AppOpenEvent tracker;

    public AppOpenManager(String unit, AnalyticsEvents.AppOpenEvent tracker) {
        this.tracker = tracker;
        application = AdInitializer.get().application;
        application.registerActivityLifecycleCallbacks(this);


        GameAdLog.debug("GAD_Open", "Create topon open ad, the ad unit = " + unit);
        splashAd = new ATSplashAd(application, unit, new ATSplashAdListener() {
            @Override
            public void onAdLoadTimeout() {
                GameAdLog.warn("GAD_Open", "Load open ad time out by TopOn.");
            }

            @Override
            public void onAdLoaded(boolean isTimeout) {
                // Clearing the flag lets the next loadAd call request again, and the timestamp
                // starts the ad's validity window.
                loading = false;
                lastLoadTime = new Date().getTime();
                GameAdLog.debug("GAD_Open", "Loaded open ad by TopOn.");
                AppOpenManager.this.tracker.loadResult(true).track();
                if(loadListener != null)
                    loadListener.onAdLoaded();
                // Shows at once only if the load finished inside the delay window after the last
                // start. With showDelaySeconds 3 and a load landing 2000 ms after start, 2000 <
                // 3000, so the ad shows. The delay is then reset to 0, so later loads never
                // auto-show.
                if(System.currentTimeMillis() - lastStartTime < showDelaySeconds * 1000L) {
                    GameAdLog.debug("GAD_Open", "Show open ad now by TopOn.");
                    showAd();
                    showDelaySeconds = 0;
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                GameAdLog.error("GAD_Open", StringBuilderHelper.newBuilder("Load top on ad error, the code = ")
                        .append(adError.getCode())
                        .append(",message = ").append(adError.getDesc()).toString());
                loading = false;
                AppOpenManager.this.tracker.loadResult(false).track();
                // -100 is reported when the SDK code is not an integer.
                int errorCode = -100;
                try {
                    errorCode = Integer.parseInt(adError.getCode());
                } catch (NumberFormatException ignore) {
                }
                if(loadListener != null)
                    loadListener.onAdFailedToLoad(errorCode, adError.getDesc());
            }

            @Override
            public void onAdShow(ATAdInfo atAdInfo) {
                GameAdLog.debug("GAD_Open", "Show open ad by TopOn.");
                adShowing = true;
                AppOpenManager.this.tracker.show(true).track();
            }

            @Override
            public void onAdClick(ATAdInfo atAdInfo) {
                GameAdLog.debug("GAD_Open", "Click open ad by TopOn.");
                AppOpenManager.this.tracker.click().track();
            }

            @Override
            public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo atSplashAdExtraInfo) {
                // The container is removed from the activity it was added to, and that activity's
                // saved orientation is restored, even if currentActivity has changed since.
                GameAdLog.debug("GAD_Open", "Close open ad by TopOn.");
                adShowing = false;
                ((ViewGroup) splashContainer.getParent()).removeView(splashContainer);
                ((Activity) splashContainer.getContext()).setRequestedOrientation(hostOrientation);
                // Preloads the next ad at once; a null currentActivity keeps the previously stored
                // host.
                loadAd(currentActivity);
                AppOpenManager.this.tracker.close().track();
            }
        }, 5000, "{\"unit_id\":1333299,\"nw_firm_id\":2,\"adapter_class\":\"com.anythink.network.admob.AdmobATSplashAdapter\",\"content\":\"{\\\"orientation\\\":\\\"1\\\",\\\"unit_id\\\":\\\"ca-app-pub-3940256099942544\\\\\\/1033173712\\\",\\\"app_id\\\":\\\"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX\\\"}\"}");
        ATSplashAd.entryAdScenario(unit,"");
        // Observing the process lifecycle makes onStart run each time the app returns to the
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    public void onActivityStarted(Activity activity) {
        // Activities whose class name starts with com.google are never used as hosts, so while one
        // is in front nothing is shown or attached.
        if(activity.getClass().getName().startsWith("com.google")) {
            currentActivity = null;
        } else
            currentActivity = activity;
    }

    public void onActivityResumed(Activity activity) {
        if(activity.getClass().getName().startsWith("com.google")) {
            currentActivity = null;
        } else
            currentActivity = activity;
    }

    public void onActivityPaused(Activity activity) {

    }

    public void onActivityStopped(Activity activity) {

    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the host, even one that was not the host.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The start time opens the showDelaySeconds window that onAdLoaded checks when showAd has
        // to fetch first.
        lastStartTime = System.currentTimeMillis();
        showAd();
    }

    public final void showAd() {
        if (!AdInitializer.get().sdkEnabled) {
            return;
        } else if (currentActivity == null) {
            return;
        }
        // When an ad is already showing or none is ready, the else branch fetches instead, so a
        // load that finishes within the delay window can still be shown.
        if (!adShowing && hasReadyAd() && currentActivity != null) {
            GameAdLog.debug("GAD_Open", "Prepare to show open ad.");
            // Views and orientation are changed on the UI thread. currentActivity is read again
            // when the task runs, so it must still be non-null at that point.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    splashContainer = new FrameLayout(currentActivity);
                    ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The container covers the host's content area. The host's previous requested
                    // orientation is saved so onAdDismiss can restore it.
                    currentActivity.addContentView(splashContainer, layoutParam);
                    hostOrientation = currentActivity.getRequestedOrientation();
                    // Locks the current orientation for the ad's duration while still letting the
                    // sensor flip within it; an undefined orientation falls back to portrait.
                    int orientation = currentActivity.getResources().getConfiguration().orientation;
                    if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        layoutParam.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        layoutParam.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    } else if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        layoutParam.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        layoutParam.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    } else {
                        currentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        layoutParam.width = currentActivity.getResources().getDisplayMetrics().widthPixels;
                        layoutParam.height = currentActivity.getResources().getDisplayMetrics().heightPixels;
                    }
                    // The display size in pixels is handed to the SDK under key_width and
                    // key_height before show.
                    HashMap<String, Object> localExtra = new HashMap<String, Object>();
                    localExtra.put("key_width", layoutParam.width);
                    localExtra.put("key_height", layoutParam.height);
                    splashAd.setLocalExtra(localExtra);
                    GameAdLog.debug("GAD_Open", "Call show open ad by TopOn.");
                    splashAd.show(currentActivity, splashContainer);
                }
            });
        } else {
            loadAd(currentActivity);
            GameAdLog.debug("GAD_Open", "Can not show ad, fetch by TopOn.");
        }
    }

    /**
     * A non-null activity becomes the host; null keeps the previous one. An unused ad is reported
     * to the listener as loaded at once. The loading flag stops duplicate requests, and the load
     * callbacks clear it.
     */
    public final void loadAd(Activity activity) {
        if (activity != null) {
            currentActivity = activity;
        }
        if (hasReadyAd()) {
            GameAdLog.warn("GAD_Open", "Have unused ad, no need to fetch another open ad by TopOn.");
            if(loadListener != null)
                loadListener.onAdLoaded();
            return;
        }
        if (!loading) {
            GameAdLog.debug("GAD_Open", "Call load open ad by TopOn.");
            loading = true;
            splashAd.loadAd();
        }
    }

    public final boolean hasReadyAd() {
        // A loaded ad is considered valid for 4 hours.
        return splashAd != null && splashAd.isAdReady() && new Date().getTime() - lastLoadTime < 14400000L;
    }

}

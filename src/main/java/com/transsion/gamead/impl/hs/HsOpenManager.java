/*
 * Loads one splash-style app-open ad and shows it each time the app process returns to the
 * foreground. The constructor registers for activity callbacks, which track the activity to show
 * on, and for process ON_START, which records the start time and calls showAdIfAvailable. fetchAd
 * starts at most one load at a time through the loading flag. The ad listener updates adLoaded,
 * loading and adShowing, reports to loadListener, and preloads the next ad as soon as one is
 * closed. A load that finishes within delaySeconds of the last start is shown at once.
 */
package com.transsion.gamead.impl.hs;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TSplashAd;
import com.tornetra.mediation.ad.TSplashView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.StringBuilderHelper;

public class HsOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    private static final boolean debugEnabled = HsAppOpenAd.debugEnabled;

    private final TSplashAd splashAd;

    private boolean adLoaded;
    /**
     * Static, so the showing state is shared by every manager instance in the process; it blocks a
     * second show until onClosed clears it.
     */
    private static boolean adShowing;
    /**
     * Window in seconds after the last start during which a freshly loaded ad is shown
     * automatically; it is reset to 0 after a show.
     */
    private int delaySeconds = 0;

    /**
     * Activity used to show the ad; it is null when the tracked activity is destroyed or the
     * current one is a com.google class, and a null value suppresses showing.
     */
    private Activity currentActivity;

    AnalyticsEvents.AppOpenEvent tracker;

    public HsOpenManager(String unitId, AnalyticsEvents.AppOpenEvent tracker) {
        this.tracker = tracker;
        Application application = AdInitializer.get().application;
        application.registerActivityLifecycleCallbacks(this);
        GameAdLog.info("GAD_Open", "Create hs open ad object. The ad unit = " + unitId);
        splashAd = new TSplashAd(application, unitId);

        splashAd.setRequestBody(
                new TAdRequestBody.AdRequestBodyBuild().setAdListener(new TAdListener() {
                    @Override
                    public void onClicked(int tAdPlacement) {
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onClicked()-> ");
                        }
                        GameAdLog.verbose("GAD_Open", "Click hs open ad.");
                        tracker.click().track();
                    }

                    @Override
                    public void onClosed(int tAdPlacement) {
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onClosed()-> ");
                        }
                        GameAdLog.verbose("GAD_Open", "Close hs open ad.");
                        // Both flags are cleared before fetchAd, so the preload starts a real load
                        // instead of reporting the old ad as loaded.
                        adLoaded = false;
                        adShowing = false;
                        fetchAd(currentActivity);
                        tracker.close().track();
                    }

                    @Override
                    public void onError(TAdErrorCode error) {
                        GameAdLog.error("GAD_Open",
                                StringBuilderHelper.newBuilder("Hs open ad error , the error code = ").append(error.getErrorCode())
                                        .append(",error message = ").append(error.getErrorMessage()).toString());
                        adLoaded = false;
                        // Clearing loading lets the next fetchAd issue a new request after a
                        // failure.
                        loading = false;
                        int errorCode = error.getErrorCode();
                        String errorMsg = error.getErrorMessage();
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onError()-> errorCode = " + errorCode + " , errorMsg = " + errorMsg);
                        }
                        tracker.loadResult(false).track();
                        if (loadListener != null) {
                            loadListener.onAdFailedToLoad(errorCode, errorMsg);
                        }
                    }

                    @Override
                    public void onLoad() {
                        super.onLoad();
                        adLoaded = true;
                        loading = false;
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onLoad()-> AppOpen AD onAdLoaded.");
                        }
                        GameAdLog.verbose("GAD_Open", "Load open ad by hs is successful.");
                        tracker.loadResult(true).track();
                        if (loadListener != null) {
                            loadListener.onAdLoaded();
                        }
                        // Show at once if the load finished within the allowed delay after the last start.
                        long currentTime = System.currentTimeMillis();
                        // Example: delaySeconds is 5 and a start happens at time t. A load
                        // finishing at t+3000 ms gives 3000 < 5000 and is shown now, while one
                        // finishing at t+6000 waits for the next start. With delaySeconds 0 the
                        // test never passes, and 1000L keeps the product in long arithmetic.
                        if (currentTime - lastStartTime < (delaySeconds * 1000L)) {
                            showAdIfAvailable();
                            delaySeconds = 0;
                        }
                    }

                    @Override
                    public void onShow(int tAdPlacement) {
                        if (debugEnabled) {
                            Log.d("GameAppOpenAd", "onShow()-> ");
                        }
                        GameAdLog.verbose("GAD_Open", "Show open ad by hs. The ad source = " + tAdPlacement);
                        adShowing = true;
                        // A shown ad ends the delay window, so the preload after close waits for
                        // the next start.
                        delaySeconds = 0;
                        tracker.show(true).track();
                    }
                }).build());

        // ProcessLifecycleOwner sends ON_START when the app comes to the foreground, and that
        // event drives onStart.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // A class name starting with com.google clears the activity instead of keeping the
        // previous one, so no ad is shown over such a screen.
        if (!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!activity.getClass().getName().startsWith("com.google")) {
            currentActivity = activity;
        } else {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Set by the owner before fetching. It receives load results, and fetchAd also calls its
     * onAdLoaded whenever an ad is already held.
     */
    GameAdLoadListener loadListener;
    /**
     * True from the loadAd request until onLoad or onError, which prevents overlapping requests.
     */
    boolean loading = false;
    long lastStartTime = 0;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        GameAdLog.debug("GAD_Open", "On start, request show open ad by hs if available.");
        // Recorded before the show attempt, so an ad that is still loading can be shown by onLoad
        // if it lands inside the delay window.
        lastStartTime = System.currentTimeMillis();
        showAdIfAvailable();
        if (debugEnabled) {
            Log.d("GameAppOpenAd", "onStart()-> ");
        }
    }

    public void showAdIfAvailable() {
        GameAdLog.debug("GAD_Open", "Show ad if available.");
        if (!AdInitializer.get().sdkEnabled) {
            return;
        }
        // Without an activity nothing is shown and no fetch is attempted either.
        if (currentActivity == null) {
            return;
        }
        if (!adShowing && adLoaded) {
            if (debugEnabled) {
                Log.d("GameAppOpenAd", "showAdIfAvailable()-> Will show ad.");
            }
            // The splash view is created and shown on the current activity's UI thread, using that
            // activity's application context.
            currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameAdLog.debug("GAD_Open", "Request call show open ad by hs.");
                    TSplashView tSplashView = new TSplashView(currentActivity.getApplicationContext());
                    splashAd.showAd(tSplashView);
                }
            });

        } else {
            if (debugEnabled) {
                Log.d("GameAppOpenAd", "showAdIfAvailable()-> Can not show ad.");
            }
            GameAdLog.debug("GAD_Open", "Can not show open ad, Try to fetch by hs.");
            // This branch is also reached while an ad is showing; adLoaded is still true then, so
            // fetchAd only repeats onAdLoaded to the listener.
            fetchAd(currentActivity);
        }
    }

    public void fetchAd(Activity activity) {
        if (null != activity) {
            currentActivity = activity;
        }
        // An ad that is held but not yet shown is never replaced; the listener is told again that
        // it is loaded.
        if (adLoaded) {
            GameAdLog.warn("GAD_Open", "No need to fetch another.");
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
            return;
        }
        if (!loading) {
            loading = true;
            GameAdLog.verbose("GAD_Open", "Load open ad by hs.");
            splashAd.loadAd();
        }
    }

    public void setDelaySeconds(int delaySeconds) {
        this.delaySeconds = delaySeconds;
    }
}

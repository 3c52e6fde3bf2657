/*
 * Keeps at most one AdMob app open ad cached per instance, fetched with AppOpenAd.load and stamped
 * with its load time. The ad is shown on the tracked activity when the process comes to the
 * foreground, or when a load finishes within autoShowWindow seconds of that. Activity lifecycle
 * callbacks keep currentActivity on the last started or resumed activity whose class name does not
 * begin with com.google. loadAd, showAdIfReady and the AdMob callbacks share appOpenAd, loadTime,
 * isLoading and the static isShowing flag. The constructor registers with the application and the
 * process lifecycle, so AdInitializer must already hold the application.
 */
package com.transsion.gamead.impl.admob;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamecore.util.GameSDKUtils;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Null when nothing is cached, after a dismiss and after a failed show. Together with loadTime
     * it decides isAdAvailable.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * The activity used to show the ad. loadAd overwrites it with its argument, which may be null,
     * and any activity's destruction clears it.
     */
    private Activity currentActivity;

    /**
     * Static, so one flag covers every instance. It is set true when an ad appears and false when
     * it is dismissed.
     */
    private static boolean isShowing = false;

    private Application application;

    private String adUnitId;

    /**
     * Milliseconds since the epoch at the last successful load; 0 until then.
     */
    private long loadTime = 0;

    /**
     * In seconds. Read by the load callback, and set back to 0 after an auto-show so later loads
     * do not show by themselves.
     */
    int autoShowWindow = 0;

    /**
     * Milliseconds at the last process ON_START; the load callback measures its auto-show window
     * from here.
     */
    long lastStartTime = 0;

    /**
     * May be null. It is told of every load outcome, and of a cached ad when loadAd finds one
     * still fresh.
     */
    GameAdLoadListener listener;

    private AnalyticsEvents.AppOpenEvent tracker;


    public AppOpenManager(String adUnitId,AnalyticsEvents.AppOpenEvent tracker) {
        this.tracker = tracker;
        this.adUnitId = adUnitId;
        // A null application here throws NullPointerException on the next line.
        this.application = AdInitializer.get().application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Activities from com.google packages, such as the AdMob ad activity, are never used as
        // the show target. Starting one clears the target instead.
        if(activity.getClass().getName().startsWith("com.google")){
            currentActivity = null;
        }else{
            this.currentActivity = activity;
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        if(activity.getClass().getName().startsWith("com.google")){
            currentActivity = null;
        } else{
            this.currentActivity = activity;
        }
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Clears the target even when a different activity is destroyed. Until another activity
        // starts or resumes, showAdIfReady returns early.
        currentActivity = null;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public final void showAdIfReady() {
        // With the SDK disabled or no target activity, nothing is shown and nothing is fetched.
        if(!AdInitializer.get().sdkEnabled){
            return;
        }
        if(this.currentActivity == null){
            return;
        }
        GameAdLog.debug("GAD_Open", "Will show open ad.");
        // If the app open ad is already showing, do not show the ad again.
        if (isShowing || !isAdAvailable()) {
            // When an ad is already showing or none is fresh, this falls back to a fetch. loadAd
            // skips it if a request is running or an ad is still cached.
            Log.d("AppOpenManager", "Can not show ad.");
            GameAdLog.debug("GAD_Open", "Fetch open ad.");
            loadAd(this.currentActivity);
            return;
        }

        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Set the reference to null so isAdAvailable() returns false.
                GameAdLog.debug("GAD_Open", "On open ad dismiss.");
                appOpenAd = null;
                isShowing = false;
                // Starts fetching the next ad at once, so one is ready for the next foreground.
                loadAd(currentActivity);
                tracker.close().track();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                GameAdLog.debug("GAD_Open", new StringBuilder()
                        .append("Fail to show open ad by admob, the code = ")
                        .append(adError.getCode()).append(",the message = ").append(adError.getMessage()).toString());
                // The ad is dropped and isShowing stays false, so the next start fetches a new
                // one.
                appOpenAd = null;
                // Unlike a dismiss, a failed show does not start a new fetch.
                tracker.show(false).track();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                GameAdLog.debug("GAD_Open", "Open ad was show by admob.");
                // Only set here, so a show that fails never marks the manager as showing.
                isShowing = true;
                tracker.show(true).track();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                GameAdLog.debug("GAD_Open", "Open ad click");
                tracker.click().track();
            }
        };
        // The callback is attached before show so that the show, dismiss and click events are
        // caught.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(currentActivity);
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        GameAdLog.debug("GAD_Open", "onStart");
        // The timestamp must be stored before showAdIfReady, which may start a load whose callback
        // compares against it.
        this.lastStartTime = System.currentTimeMillis();
        showAdIfReady();
    }

    /**
     * Request an ad.
     */
    public final void loadAd(Activity activity) {
        // Overwritten even with null, as reloadAd passes; showAdIfReady then returns early until a
        // lifecycle callback sets it again.
        this.currentActivity = activity;

        // A fresh cached ad is reported as loaded without a request and without any auto-show
        // check.
        if(this.isAdAvailable()){
            if(listener!=null){
                listener.onAdLoaded();
            }
            return;
        }
        // Only one request runs at a time; the flag is cleared in both load callbacks and when
        // the request throws.
        if (!this.isLoading) {
            this.isLoading = true;
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    GameAdLog.debug("GAD_Open", "App open ad is loaded.");
                    // Cleared first so a load started from the showAdIfReady call below is not
                    // blocked.
                    isLoading = false;
                    appOpenAd = ad;
                    // Same wall clock that isAdAvailable uses for its four-hour expiry.
                    loadTime = (new Date()).getTime();
                    GameSDKUtils.LOG.v("AppOpen AD onAdLoaded.");
                    tracker.loadResult(true).track();
                    if(listener!=null){
                        listener.onAdLoaded();
                    }
                    // Example: with ON_START at time T and autoShowWindow 5, an ad arriving at
                    // T+3000 ms gives 3000 < 5000 and is shown. One arriving at T+6000 ms stays
                    // cached for the next foreground.
                    long window = System.currentTimeMillis() - lastStartTime;
                    if(window < autoShowWindow * 1000L){
                        GameAdLog.debug("GAD_Open", "Show open ad now.");
                        showAdIfReady();
                        // Reset after the attempt, so only the first load inside a window can
                        // auto-show until a caller sets the window again.
                        autoShowWindow = 0;
                    }
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    GameAdLog.warn("GAD_Open", new StringBuilder()
                            .append("AppOpen AD onAdFailedToLoad. ")
                            .append(loadAdError.getCode())
                            .append(";")
                            .append(loadAdError.getMessage()).toString());

                    GameSDKUtils.LOG.d(new StringBuilder()
                            .append("AppOpen AD onAdFailedToLoad. ")
                            .append(loadAdError.getCode())
                            .append(";")
                            .append(loadAdError.getMessage()).toString());
                    // Cleared so the next loadAd can retry; no automatic retry happens here.
                    isLoading = false;
                    tracker.loadResult(false).track();
                    if(listener!=null){
                        listener.onAdFailedToLoad(loadAdError.getCode(),loadAdError.getMessage());
                    }
                }
            };
            AdRequest request = new AdRequest.Builder().build();
            GameAdLog.info("GAD_Open", new StringBuilder()
                    .append("Request load open ad , the ad unit = ").append(this.adUnitId).toString());
            try {
                // Requests are always made for portrait orientation with the application context.
                AppOpenAd.load(this.application, this.adUnitId, request,
                        AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, this.loadCallback);
                GameAdLog.debug("GAD_Open", "Call request open loaded.");
            }catch (Exception ex){
                // A request that throws never reaches the load callbacks, so the listener gets no
                // outcome; only the flag is cleared.
                isLoading = false;
                GameAdLog.warn("GAD_Open", "Can not show app open ad.");
                GameAdLog.warn("GAD_Open", "Exception message = " + ex.getMessage());
            }
            catch (Error e){
                isLoading = false;
                GameAdLog.warn("GAD_Open", new StringBuilder()
                        .append("Error message").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Guards loadAd so that only one AppOpenAd.load request is in flight per instance.
     */
    private boolean isLoading = false;

    /**
     * Check if ad exists and can be shown.
     */
    public final boolean isAdAvailable() {
        // 14400000 ms is 4 × 3600 × 1000. An ad loaded at L is available until L+14,399,999 ms and
        // unavailable from L+14,400,000 ms.
        return appOpenAd != null && ((new Date()).getTime() - this.loadTime < 14400000L); // 4 hours
    }
}

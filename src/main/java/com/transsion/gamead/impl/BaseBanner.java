/*
 * Shared load, retry and teardown logic for banner ads. Subclasses plug in a provider through the
 * abstract hooks and report results back through the protected on* callbacks. loadBanner resets
 * retry state, registers a network receiver once, can add the container to the activity content
 * view, then calls addBanner. A failure either goes straight to the listener or, when RetrySwitch
 * enables retries, schedules reloadBanner after 10 seconds, up to two times. A connectivity change
 * while not loaded starts a separate retry limited to one attempt. All timers run on one
 * main-thread Handler, which is cleared on each load, reset and network change.
 */
package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.BannerAdHandle;
import com.transsion.gamead.proguard.AdUnitIds;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.RetrySwitch;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseBanner implements BannerAdHandle {

    /**
     * Holds every delayed retry; removeCallbacksAndMessages(null) on it cancels all of them at
     * once.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected FrameLayout containerView;
    protected GameAdBannerListener listener;
    protected String adUnitId;
    /**
     * Starts true, so a network change before any failure triggers no retry; only onLoadFailed
     * sets it false.
     */
    protected boolean loaded = true;
    /**
     * Set while a timed retry is queued; a network change turns it into notifyOnFailure, so the
     * listener still hears of a final failure.
     */
    protected boolean retryPending = false;
    /**
     * Decides whether the end of a network retry reports failure to the listener; it is true only
     * when a queued timed retry was cancelled by the network change.
     */
    protected boolean notifyOnFailure = false;
    /**
     * Counts timed retries since the last load request, success or reset; onLoadFailed allows two
     * before reporting failure.
     */
    protected int retryCount = 0;
    /**
     * Counts network-triggered retries; retryOnNetworkFailure allows one.
     */
    protected int networkRetryCount = 0;
    /**
     * True from a network change until that retry finishes. While it is set, failures go through
     * retryOnNetworkFailure instead of the timed retry path.
     */
    protected boolean networkRetrying = false;
    /**
     * Blocks a second loadBanner while one is in flight; cleared on success, failure or reset.
     */
    protected boolean loading = false;
    private NetworkChangeReceiver networkReceiver;
    protected AnalyticsEvents.BannerEvent adTracker;

    public BaseBanner() {
        this.adUnitId = AdUnitIds.getBannerId();
        this.adTracker = new AnalyticsEvents.BannerEvent(adUnitId);
    }

    protected abstract void detachView();

    /**
     * Called at the end of loadBanner once the container is set, with the size the caller passed.
     */
    protected abstract void addBanner(Activity activity, int adSize);

    /**
     * Read by removeBannerView; null means there is no banner to detach.
     */
    protected abstract ViewGroup getBannerView();

    protected abstract void releaseAd();

    protected abstract String getProviderName();

    /**
     * Runs on the main looper from both the timed and the network retry Runnables.
     */
    protected abstract void reloadBanner();

    /**
     * Trace with retries on and no network retry: the first failure sets retryCount to 1 and
     * reloads after 10000 ms, and the second sets it to 2 and reloads. The third finds 2, reports
     * the error to the listener and resets the count, so the listener hears one failure after
     * three attempts.
     */
    protected final void onLoadFailed(int errCode, String errMessage) {
        GameAdLog.error("GAD_Banner", "On " + getProviderName() + " banner fail to load , the code = " + errCode + ",the message = " + errMessage);
        this.loading = false;
        this.loaded = false;
        this.adTracker.loadError(errCode, errMessage).track();

        if (RetrySwitch.getInstance().isRetryEnabled()) {
            GameAdBannerListener listener = this.listener;

            // During a network retry the timed path is skipped; the listener is passed along but
            // is told of the failure only when notifyOnFailure is set.
            if (this.networkRetrying) {
                retryOnNetworkFailure(errCode, errMessage, listener);
            } else if (this.retryCount >= 2) {
                GameAdLog.error("GAD_Banner", "Up to max retry time while load banner by " + getProviderName());
                if (listener != null) {
                    listener.onAdFailedToLoad(errCode, errMessage);
                }
                this.retryCount = 0;
                this.retryPending = false;
            } else {
                // Marking the queued reload lets a later network change cancel it and take over
                // reporting the result.
                this.retryPending = true;
                this.retryCount += 1;
                GameAdLog.debug("GAD_Banner",
                        "Will retry to load banner in next time = " + 10000 + ",current retry time = " + this.retryCount);
                // Posted on mainHandler, so resetState, loadBanner and retryOnNetworkChange all
                // cancel it.
                this.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadBanner();
                    }
                }, 10000);
            }
        } else {
            // With retries off, every failure goes straight to the listener.
            GameAdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdFailedToLoad(errCode, errMessage);
            }
        }
    }

    /**
     * Removes the banner view, cancels every queued reload and zeroes both counters. Setting
     * loaded back to true keeps later network changes from starting a reload.
     */
    protected final void resetState(Activity activity) {
        removeBannerView(activity);
        this.loading = false;
        this.mainHandler.removeCallbacksAndMessages(null);
        this.retryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetrying = false;
        this.loaded = true;
    }

    /**
     * Releases the provider ad, then resets state and removes the views. Clearing the listener
     * stops further callbacks. The receiver was registered on the application in loadBanner, so it
     * is unregistered there, and the field is nulled so a later loadBanner registers a new one.
     */
    public final void destroy(Activity activity) {
        GameAdLog.debug("GAD_Banner", "User request destroy banner.");

        releaseAd();
        resetState(activity);

        this.listener = null;
        if (this.networkReceiver != null) {
            AdInitializer.get().application.unregisterReceiver(this.networkReceiver);
            this.networkReceiver = null;
        }
    }

    protected final void onBannerClicked() {
        GameAdLog.debug("GAD_Banner", "On banner clicked by " + getProviderName());
        this.adTracker.click().track();
        GameAdBannerListener listener = this.listener;
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    protected final void onBannerClosed() {
        GameAdLog.debug("GAD_Banner", "On banner closed " + getProviderName());
        adTracker.close().track();
        GameAdBannerListener listener = this.listener;
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * A success clears both retry counters and ends a network retry.
     */
    protected final void onBannerLoaded() {
        this.loading = false;
        // Once loaded is true, a queued network reload finds it set and skips calling
        // reloadBanner.
        this.loaded = true;
        this.retryCount = 0;
        this.networkRetryCount = 0;
        this.networkRetrying = false;
        GameAdLog.debug("GAD_Banner", "On banner loaded by " + getProviderName());
        this.adTracker.loadResult(true).track();
        GameAdLoadListener listener = this.listener;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Only logs; the listener hears about opens through onBannerClicked instead.
     */
    protected final void onBannerOpened() {
        GameAdLog.debug("GAD_Banner", "On banner opened by " + getProviderName());
    }

    /**
     * If a load is already in flight, it reports error -50 to the listener and leaves the current
     * state alone. Otherwise it clears the old view and retry state, registers the receiver once,
     * optionally attaches the container to the activity, and hands off to addBanner.
     */
    public final void loadBanner(Activity activity, FrameLayout.LayoutParams params, FrameLayout container, boolean autoAddToRootView, int bannerAdSize) {
        GameAdLog.debug("GAD_Banner", "Request banner by " + getProviderName() + ". The ad unit = " + this.adUnitId + ", banner style = " + bannerAdSize);
        new AnalyticsEvents.AdProgressTracker().reportProgress(310, "banner");
        this.adTracker.userShow().track();
        if (this.loading) {
            AdEventReporter.report(311, "banner");

            adTracker.userLoadFail(-50).track();
            GameAdLog.debug("GAD_Banner", "Banner ad is loading,please wait for result or retry after close.");
            GameAdLoadListener listener = this.listener;
            if (listener != null) {
                listener.onAdFailedToLoad(-50, "Ad is loading.");
            }
        } else {
            AdEventReporter.report(312, "banner");

            this.loading = true;
            this.retryPending = false;
            // The old banner is removed before containerView is replaced, because removeBannerView
            // detaches from whatever container is stored at that moment.
            removeBannerView(activity);
            this.containerView = container;
            // Drops retries queued by an earlier request so they cannot reload over this one.
            this.mainHandler.removeCallbacksAndMessages(null);
            this.retryCount = 0;
            this.networkRetryCount = 0;
            this.networkRetrying = false;

            if (this.networkReceiver == null) {
                this.networkReceiver = new NetworkChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                AdInitializer.get().application.registerReceiver(this.networkReceiver, intentFilter);
            }

            if (autoAddToRootView) {
                try {
                    GameAdLog.debug("GAD_Banner", "Auto add to root view group.");
                    // addContentView throws if the container already has a parent. The catch
                    // removes any banner view, reports the failure and clears loading, so the
                    // caller can call again.
                    activity.addContentView(container, params);
                } catch (Exception e) {
                    new AnalyticsEvents.AdProgressTracker().reportProgress(313, "banner");

                    GameAdLog.error("GAD_Banner", "Can not add in root view, you can close and retry load again.");
                    removeBannerView(activity);
                    this.adTracker.userLoadFail(-130).track();
                    GameAdLoadListener listener = this.listener;
                    if (listener != null) {
                        listener.onAdFailedToLoad(-100, "Can not add in root view, you can close and retry load again.");
                    }
                    this.loading = false;
                    return;
                }
            }
            addBanner(activity, bannerAdSize);
        }
    }

    /**
     * Detaches the provider view from containerView and, when given an activity, removes
     * containerView from the content root (android.R.id.content), where autoAddToRootView placed
     * it. containerView is nulled in every case, even when there is no banner view.
     */
    private void removeBannerView(Activity activity) {
        ViewGroup bannerView = getBannerView();
        if (bannerView != null) {
            GameAdLog.debug("GAD_Banner", "Remove banner view.");
            detachView();
            if (this.containerView != null) {
                this.containerView.removeView(bannerView);
                if (activity != null) {
                    ViewGroup rootViewGroup = ((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content));
                    // ViewGroup.removeView does nothing when the view is not a direct child, so
                    // this step has no effect on a container placed elsewhere by the caller.
                    rootViewGroup.removeView(this.containerView);
                }
            }
        }
        this.containerView = null;
    }

    /**
     * Called by the receiver when a Wi-Fi or mobile connection appears. It acts only after a
     * failed load with retries enabled: it cancels any queued timed retry, zeroes both counters
     * and starts a network retry. Because networkRetryCount was just set to 0, the call below with
     * code -1 and no listener posts one reload after 10000 ms.
     */
    static void retryOnNetworkChange(BaseBanner baseBanner) {
        if (!baseBanner.loaded && RetrySwitch.getInstance().isRetryEnabled()) {
            baseBanner.mainHandler.removeCallbacksAndMessages(null);
            baseBanner.retryCount = 0;
            baseBanner.networkRetryCount = 0;
            baseBanner.networkRetrying = true;
            baseBanner.notifyOnFailure = false;
            // The timed retry queued here was just cancelled, so the network retry takes over
            // telling the listener about a final failure.
            if (baseBanner.retryPending) {
                baseBanner.retryPending = false;
                baseBanner.notifyOnFailure = true;
            }
            baseBanner.retryOnNetworkFailure(-1, "", null);
        }
    }

    /**
     * Allows a single network-triggered reload. On the first call the count goes from 0 to 1 and a
     * reload is posted. If that reload fails, onLoadFailed sees networkRetrying and calls here
     * again; the count is now 1, so the network retry ends and the listener is told only when
     * notifyOnFailure is set.
     */
    protected final void retryOnNetworkFailure(int errCode, String errMessage, GameAdBannerListener listener) {
        if (this.networkRetryCount >= 1) {
            GameAdLog.debug("GAD_Banner", "Up to max retry time while network is connect.");
            if (this.notifyOnFailure && listener != null) {
                listener.onAdFailedToLoad(errCode, errMessage);
            }
            this.networkRetryCount = 0;
            this.networkRetrying = false;
        } else {
            this.networkRetryCount += 1;
            GameAdLog.debug("GAD_Banner", "Will retry to load banner due to network is connect. Current retry time is " + this.networkRetryCount);
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the reload if a load succeeded in the meantime.
                    if (!loaded) {
                        GameAdLog.debug("GAD_Banner", "Call to retry load banner.");
                        reloadBanner();
                    }
                }
            }, 10000);
        }
    }

    /**
     * Turns connectivity broadcasts into retry triggers, firing only when the active connection
     * changes to Wi-Fi or to mobile.
     */
    private final class NetworkChangeReceiver extends BroadcastReceiver {

        private SimpleDateFormat dateFormat;
        /**
         * -3 matches none of the states -1, 0 or 1, so the first broadcast always counts as a
         * change.
         */
        private int lastNetworkType = -3;
        /**
         * Each of these holds the second-resolution stamp of the last change to its state; they
         * are compared to drop duplicate broadcasts.
         */
        private long lastWifiTime = 0;
        private long lastMobileTime = 0;
        private long lastDisconnectTime = 0;

        @Override
        public final void onReceive(Context context, Intent intent) {
            long receiveTime;
            // Only CONNECTIVITY_ACTION is acted on; the two Wi-Fi actions in the filter arrive
            // here but are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (this.dateFormat == null) {
                    this.dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
                }
                // The formatted stamp has only digits, so it parses to a long that is equal for
                // broadcasts within the same second.
                receiveTime = Long.valueOf(this.dateFormat.format(new Date())).longValue();
                // Ignore repeated broadcasts within the same second
                if (receiveTime == this.lastWifiTime || receiveTime == this.lastMobileTime || receiveTime == this.lastDisconnectTime) {
                    return;
                }
                // -1 covers no connected network, and also connected types other than Wi-Fi and
                // mobile.
                int state = -1;
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        state = 0;
                    } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        state = 1;
                    }
                }

                // Reacts only to a change of state, so repeated broadcasts for the same connection
                // do nothing, while reconnecting after a disconnect fires a retry.
                if (state == 0 && this.lastNetworkType != 0) {
                    this.lastWifiTime = receiveTime;
                    this.lastNetworkType = 0;
                    BaseBanner.retryOnNetworkChange(BaseBanner.this);
                } else if (state == 1 && this.lastNetworkType != 1) {
                    this.lastMobileTime = receiveTime;
                    this.lastNetworkType = 1;
                    BaseBanner.retryOnNetworkChange(BaseBanner.this);
                } else if (state == -1 && this.lastNetworkType != -1) {
                    this.lastDisconnectTime = receiveTime;
                    this.lastNetworkType = -1;
                }
            }
        }
    }

    /**
     * Tracks the ad source of the shown banner and passes the impression on to the listener, if
     * one is set.
     */
    protected final void onBannerImpression(String adSource) {
        adTracker.showAdSource(adSource).track();
        GameAdBannerListener listener = this.listener;
        if (listener != null) {
            listener.onAdImpression();
        }
    }
}

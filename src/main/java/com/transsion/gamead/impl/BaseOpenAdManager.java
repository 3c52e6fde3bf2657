package com.transsion.gamead.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.AppOpenAdController;
import com.transsion.gamead.proguard.GameAdLog;

/**
 * Shared state of the app-open providers behind AppOpenAdController. A destroyed manager has no
 * context until the next load(Context). Retries run on the main looper.
 */
public abstract class BaseOpenAdManager {

    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private int retryCount = 0;
    protected final String adUnitId;
    protected Context context;
    /**
     * The activity last passed to load(Context), if it was one.
     */
    protected Activity activity;
    protected boolean loading = false;
    protected boolean loaded = false;
    /**
     * Load type of the provider's own reloads; a load the game asks for is type 1.
     */
    protected int defaultStage = 2;
    protected final AnalyticsEvents.AppOpenEvent adEvent;

    protected BaseOpenAdManager(String adUnitId) {
        this.adUnitId = adUnitId;
        this.adEvent = new AnalyticsEvents.AppOpenEvent(adUnitId);
    }

    public abstract void load(int type);

    public abstract void show(Activity activity);

    public abstract boolean isReady();

    public final void load(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        load(1);
    }

    public void destroy() {
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        loading = false;
        loaded = false;
        context = null;
        activity = null;
    }

    protected final void notifyLoaded() {
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
    }

    /**
     * Up to 2 reloads 10 s apart; the next failure goes to AppOpenAdController's load listener.
     */
    protected final void retryLoad(int errorCode, String errorMessage) {
        if (retryCount >= 2) {
            retryCount = 0;
            GameAdLog.error("GAD_Open", "Retry much times! Stop to retry.");
            AppOpenAdController.getInstance().notifyLoadError(errorCode, errorMessage);
            return;
        }
        retryCount += 1;
        GameAdLog.debug("GAD_Open", "Will retry to load open ad in next time = " + 10000 + ",current retry time = " + retryCount);
        retryHandler.postDelayed(() -> load(defaultStage), 10000);
    }
}

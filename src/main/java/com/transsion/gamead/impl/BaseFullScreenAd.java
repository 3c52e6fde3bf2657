package com.transsion.gamead.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.proguard.GameAdLog;

/**
 * Load and retry state that BaseInterstitial and BaseReward share. A destroyed ad has no context
 * until the next load(Context, listener). Retries run on the main looper.
 */
public abstract class BaseFullScreenAd {

    private final Handler retryHandler = new Handler(Looper.getMainLooper());
    private final String logTag;
    private final String adName;
    private int retryCount = 0;
    protected Context context;
    protected boolean loading = false;
    protected boolean loaded = false;
    /**
     * 1 for a load the game asks for, defaultLoadType for the provider's own reloads.
     */
    protected int loadType = 1;
    protected int defaultLoadType = 2;

    BaseFullScreenAd(String logTag, String adName) {
        this.logTag = logTag;
        this.adName = adName;
    }

    public abstract boolean isReady();

    protected abstract void load();

    protected abstract void setLoadListener(GameAdLoadListener listener);

    protected abstract void stopRetryLoad(int errorCode, String errorMessage, GameAdLoadListener listener);

    public final void load(Context context, GameAdLoadListener listener) {
        this.context = context == null ? null : context.getApplicationContext();
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        loadType = 1;
        setLoadListener(listener);
        load();
    }

    /**
     * Subclasses call it at the end of their destroy().
     */
    public void destroy() {
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        loading = false;
        loaded = false;
        context = null;
    }

    /**
     * Up to 2 retries 10 s apart; the next failure goes to stopRetryLoad and the count starts over.
     */
    protected final void retryLoad(int errorCode, String errorMessage, GameAdLoadListener listener) {
        if (retryCount >= 2) {
            retryCount = 0;
            stopRetryLoad(errorCode, errorMessage, listener);
            return;
        }
        retryCount += 1;
        GameAdLog.debug(logTag, "Will retry to load " + adName + " in next time = " + 10000 + ",current retry time = " + retryCount);
        retryHandler.postDelayed(this::load, 10000);
    }

    protected final void onLoadSuccess() {
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
    }

    /**
     * For a load that found no context: nothing is loading or queued any more.
     */
    protected final void resetLoading() {
        retryHandler.removeCallbacksAndMessages(null);
        retryCount = 0;
        loading = false;
    }
}

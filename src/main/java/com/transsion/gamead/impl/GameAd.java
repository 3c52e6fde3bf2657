package com.transsion.gamead.impl;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.RegisterObserverTask;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.RetrySwitch;
import com.transsion.gamead.proguard.ThreadUtils;
import com.transsion.gamecore.netstate.NetStateSync;

/**
 * Base of the native and auto-show app-open ads. A failed load is retried through reloadAd(): up
 * to 2 times 10 s apart and, after a failure without network, whenever the network comes back while
 * nothing is loaded.
 */
public abstract class GameAd {

    protected final String tag;
    protected boolean loaded = false;
    private boolean loading = false;
    private int retryCount = 0;
    private NetStateObserver netStateObserver;
    protected GameAdLoadListener loadListener;
    protected GameAdShowListener showListener;

    protected GameAd(String tag) {
        this.tag = tag;
    }

    /**
     * Starts the load again with what the last load used.
     */
    protected abstract void reloadAd();

    protected final void markLoading() {
        loading = true;
    }

    protected final boolean isLoading() {
        return loading;
    }

    protected final void resetLoading() {
        loading = false;
    }

    protected final void notifyLoaded() {
        loaded = true;
        loading = false;
        retryCount = 0;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    protected final void notifyLoadFailed(int code, String msg, String desc) {
        GameAdLog.error("GAD_Process", tag + " " + desc + " The code = " + code + ", the message = " + msg);
        loaded = false;
        loading = false;
        if (!RetrySwitch.getInstance().isRetryEnabled()) {
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(code, msg);
            }
            return;
        }
        // Offline: also reload when the network comes back (observing needs the main thread).
        if (netStateObserver == null && NetStateSync.getNetState() == -1) {
            netStateObserver = new NetStateObserver(this, 1);
            ThreadUtils.runOnMain(new RegisterObserverTask(netStateObserver));
        }
        if (retryCount >= 2) {
            retryCount = 0;
            GameAdLog.error("GAD_Process", tag + " retry much times! Stop to retry.");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(code, msg);
            }
        } else {
            retryCount += 1;
            AdInitializer.get().mainHandler.postDelayed(this::reloadAd, 10000);
        }
    }
}

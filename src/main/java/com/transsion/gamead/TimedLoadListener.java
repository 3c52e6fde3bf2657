package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Online side of a pair of loads sharing hasLoaded: the first success tells the caller; the
 * online failure is told only when the offline side has not loaded.
 */
class TimedLoadListener implements GameAdLoadListener {
    private final AtomicBoolean hasLoaded;
    private final GameAdLoadListener listener;

    TimedLoadListener(AtomicBoolean hasLoaded, GameAdLoadListener listener) {
        this.hasLoaded = hasLoaded;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        if (hasLoaded.compareAndSet(false, true) && listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
        if (!hasLoaded.get() && listener != null) {
            listener.onAdFailedToLoad(code, msg);
        }
    }
}

package com.transsion.gamead;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offline side of a pair of loads sharing hasLoaded: when it wins, loadMode becomes 1 and the
 * caller hears onAdLoaded. Its failure is left to the online side.
 */
class FallbackLoadListener implements GameAdLoadListener {
    private final AtomicBoolean hasLoaded;
    private final GameAdLoadListener listener;

    FallbackLoadListener(AtomicBoolean hasLoaded, GameAdLoadListener listener) {
        this.hasLoaded = hasLoaded;
        this.listener = listener;
    }

    @Override
    public void onAdLoaded() {
        if (hasLoaded.compareAndSet(false, true)) {
            AdManager.loadMode = 1;
            if (listener != null) {
                listener.onAdLoaded();
            }
        }
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
    }
}

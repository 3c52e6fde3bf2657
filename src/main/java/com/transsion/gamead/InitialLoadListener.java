package com.transsion.gamead;

import com.transsion.gamead.impl.ps.PsAdProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * First online load (loadMode 0). When it fails, the offline ad is tried; if it loads, loadMode
 * becomes 1 and the caller hears onAdLoaded, else the online failure.
 */
final class InitialLoadListener extends DirectLoadListener {

    InitialLoadListener(GameAdLoadListener listener) {
        super(listener);
    }

    @Override
    public void onAdFailedToLoad(int code, String msg) {
        final AtomicBoolean hasLoaded = new AtomicBoolean(false);
        if (PsAdProvider.getInstance().hasOfflineAd()) {
            // PsAdProvider answers at once.
            PsAdProvider.getInstance().setLoadListener(new FallbackLoadListener(hasLoaded, null));
        }
        if (listener != null) {
            if (hasLoaded.get()) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(code, msg);
            }
        }
    }
}

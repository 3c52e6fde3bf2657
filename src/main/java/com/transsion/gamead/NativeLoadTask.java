package com.transsion.gamead;

import com.transsion.gamead.proguard.GameAdFactory;
import com.transsion.gamead.proguard.GameAdLog;

/**
 * Checks the switches off the caller's thread, then loads the native ad on the main thread.
 */
final class NativeLoadTask implements Runnable {
    private final GameAdLoadListener listener;

    NativeLoadTask(AdManager manager, GameAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!AdManager.isAdEnabled()) {
            GameAdLog.warn("GAD_Native", "Native ad is closed while call load native.");
            return;
        }
        AdInitializer.get().mainHandler.post(() -> GameAdFactory.getNative().loadAd(listener));
    }
}

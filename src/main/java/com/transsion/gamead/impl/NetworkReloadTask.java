package com.transsion.gamead.impl;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.proguard.GameAdLog;

/**
 * The network came back while the ad of the observer is not loaded: reload it on the main thread
 * (the ad SDKs load there).
 */
final class NetworkReloadTask implements Runnable {
    final NetStateObserver observer;

    NetworkReloadTask(NetStateObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        GameAdLog.debug("GAD_Process", observer.gameAd.tag + " reload for the network is back.");
        AdInitializer.get().mainHandler.post(observer.gameAd::reloadAd);
    }
}

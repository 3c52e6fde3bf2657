/*
 * Listens for network-state changes and, when the new state is anything other than -1 while the
 * owning GameAd has not loaded, queues a NetworkReloadTask for it on the shared core executor.
 */
package com.transsion.gamead.impl;

import androidx.lifecycle.Observer;

import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamecore.GameCoreInitializer;

final class NetStateObserver implements Observer {
    final GameAd gameAd;

    final int type;

    NetStateObserver(GameAd gameAd, int type) {
        this.gameAd = gameAd;
        this.type = type;
    }

    @Override
    public final void onChanged(Object object) {
        Integer netState = (Integer) object;

        GameAdLog.debug("GAD_Process", gameAd.tag + " net state change " + netState);

        // Comparing with -1 unboxes netState, so a null value throws NullPointerException.
        if (netState != -1 && !this.gameAd.loaded) {
            GameCoreInitializer.get().executor.execute(new NetworkReloadTask(this));
        }
    }
}

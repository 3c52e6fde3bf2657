/*
 * Runnable for a banner refresh; running it logs a refresh message.
 */
package com.transsion.gamead.impl.topon;

import com.transsion.gamead.proguard.GameAdBase;
import com.transsion.gamead.proguard.GameAdLog;

 class BannerRefreshTask implements Runnable {
    GameAdBase outer;
    
    BannerRefreshTask(GameAdBase outer) {
    }

    @Override
    public void run() {
        GameAdLog.debug("GAD_Banner", "Banner refresh.");
        throw null;
    }

}

package com.transsion.gamead.impl.topon;

import com.transsion.gamead.proguard.GameAdBase;
import com.transsion.gamead.proguard.GameAdLog;

 /**
  * A Runnable for banner refresh that logs the refresh.
  */
 class GameBannerAd$2 implements Runnable {
    GameAdBase outer;
    
    GameBannerAd$2(GameAdBase outer) {
    }

    @Override
    public void run() {
        GameAdLog.debug("GAD_Banner", "Banner refresh.");
        throw null;
    }

}

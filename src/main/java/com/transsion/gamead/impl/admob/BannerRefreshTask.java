/*
 * Runnable for banner refreshes: each run writes a debug line through the core SDK logger, then
 * reads GameBannerAd.LOG_LEVEL.
 */
package com.transsion.gamead.impl.admob;

import com.transsion.gamead.proguard.GameBannerAd;
import com.transsion.gamecore.util.GameSDKUtils;

/**
 * Banner refresh task; each run logs the refresh.
 */
class BannerRefreshTask implements Runnable {
    GameBannerAd gameBannerAd;

    BannerRefreshTask(GameBannerAd gameBannerAd) {
    }

    @Override
    public void run() {
        GameSDKUtils.LOG.d("Banner refresh.");

        int logLevel = GameBannerAd.LOG_LEVEL;
        throw null;
    }
}

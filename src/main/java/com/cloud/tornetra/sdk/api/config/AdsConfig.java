/*
 * Carries an ad request's fill type and ad count, defines integer codes for fill and download
 * kinds, and checks whether a filled ad is still usable.
 */
package com.cloud.tornetra.sdk.api.config;

import com.cloud.hisavana.sdk.Logger;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public final class AdsConfig {

    public int fillType;
    public int adCount;

    public AdsConfig(int fillType, int adCount) {
        this.fillType = fillType;
        this.adCount = adCount;
    }

    public interface FillType {
        int IMAGE = 0;
        int ALL = 1;
        int ICON = 2;
    }

    public interface DownloadType {
        int SINGLE = 0;
        int UNIFIED = 1;
        int ADCHOICE = 2;
        int MEDIA = 3;
    }

    /**
     * Null is never valid and offline ads skip the age check; otherwise the ad is valid while
     * milliseconds since fill stay within cache time times 60000, so a cache time of 5 allows
     * 300000 ms.
     */
    public static boolean isAdValid(AdsDTO adDto) {
        if (adDto == null) {
            return false;
        }

        if (adDto.isOfflineAd()) {
            return true;
        }
        // cache time is given in minutes
        boolean valid = (System.currentTimeMillis() - adDto.getFill_ts()) <= (adDto.getCacheTime().intValue()) * 60 * 1000;
        Logger.getInstance().d("ssp", "isAdValid-" + valid + " -now-" + System.currentTimeMillis() + "-load-" + adDto.getFill_ts() + "-cachetime-" + (adDto.getCacheTime().intValue()) * 60 * 1000);
        return valid;
    }
}

// Stand-in for the hs SDK's ad cache (not part of the plug-in).
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.ArrayList;
import java.util.List;

/** Holds the ads the loader filled; the loader stand-in fills none, so the cache answers empty. */
public final class CacheAdManager {
    private static final CacheAdManager INSTANCE = new CacheAdManager();

    public static CacheAdManager getInstance() {
        return INSTANCE;
    }

    public void logCacheInfo(String codeSeatId, boolean offline) {
        Logger.getInstance().d("CacheAdManager", "cache of " + codeSeatId + " (offline " + offline + "): empty");
    }

    public void onAdShown(AdsDTO ad) {
        Logger.getInstance().d("CacheAdManager", "shown " + ad.getAdCreativeId());
    }

    public void loadCacheAd(String codeSeatId, int adCount, boolean offline, Object filter, CacheLoadCallback callback) {
        callback.onLoaded(new ArrayList<AdsDTO>(), "no cached ad");
    }

    public interface CacheLoadCallback {
        void onLoaded(List<AdsDTO> ads, String status);
    }
}

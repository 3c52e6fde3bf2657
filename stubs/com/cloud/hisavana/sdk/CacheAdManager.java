// Stand-in for the hs SDK's ad cache (not part of the plug-in).
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the ads the loader filled, per code seat, until they are shown. */
public final class CacheAdManager {
    private static final CacheAdManager INSTANCE = new CacheAdManager();
    private final Map<String, List<AdsDTO>> ads = new HashMap<>();

    public static CacheAdManager getInstance() {
        return INSTANCE;
    }

    synchronized void keep(String codeSeatId, List<AdsDTO> filled) {
        ads.computeIfAbsent(codeSeatId, seat -> new ArrayList<>()).addAll(filled);
    }

    public synchronized void logCacheInfo(String codeSeatId, boolean offline) {
        Logger.getInstance().d("CacheAdManager", "cache of " + codeSeatId + " (offline " + offline + "): " + ads.getOrDefault(codeSeatId, new ArrayList<>()).size() + " ads");
    }

    public synchronized void onAdShown(AdsDTO ad) {
        Logger.getInstance().d("CacheAdManager", "shown " + ad.getAdCreativeId());
        for (List<AdsDTO> list : ads.values()) {
            list.remove(ad);
        }
    }

    public void loadCacheAd(String codeSeatId, int adCount, boolean offline, Object filter, CacheLoadCallback callback) {
        List<AdsDTO> cached;
        synchronized (this) {
            List<AdsDTO> list = ads.getOrDefault(codeSeatId, new ArrayList<>());
            cached = new ArrayList<>(list.subList(0, Math.min(adCount, list.size())));
        }
        callback.onLoaded(cached, cached.isEmpty() ? "no cached ad" : "cached");
    }

    public interface CacheLoadCallback {
        void onLoaded(List<AdsDTO> ads, String status);
    }
}

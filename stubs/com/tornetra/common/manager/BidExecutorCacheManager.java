// Stand-in for the hs ad SDK's cache of bid ads per code seat (not part of the plug-in).
package com.tornetra.common.manager;

import com.tornetra.common.base.BaseAd;

import java.util.HashMap;
import java.util.Map;

public class BidExecutorCacheManager {
    private static final BidExecutorCacheManager INSTANCE = new BidExecutorCacheManager();
    private final Map<String, BaseAd> ads = new HashMap<>();

    public static BidExecutorCacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized void putData(String codeSeatId, BaseAd ad) {
        ads.put(codeSeatId, ad);
    }

    public synchronized BaseAd removeData(String codeSeatId) {
        return ads.remove(codeSeatId);
    }
}

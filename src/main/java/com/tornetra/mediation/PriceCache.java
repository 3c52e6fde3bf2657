/*
 * Keeps one Network per key and favours the better-priced bid. addIfBetterPrice stores a network
 * only when no valid entry exists or the stored price is not higher. Every lookup goes through
 * getIfValid, which drops entries whose bid info is missing or expired.
 */
package com.tornetra.mediation;

import android.text.TextUtils;

import com.tornetra.common.base.BaseAd;
import com.tornetra.common.base.LogSwitch;
import com.tornetra.common.bean.Network;
import com.tornetra.common.manager.BidExecutorCacheManager;
import com.tornetra.common.mock.RecordTestInfo;

import java.util.HashMap;

public class PriceCache {
    public final HashMap<String, Network> cache = new HashMap<>();

    public boolean addIfBetterPrice(String key, Network network) {
        if (null == network) {
            return false;
        }
        Network data = getIfValid(key);
        // A missing or expired entry counts as price 0, so any new network is stored. Ties go to
        // the newcomer: an old price of 1.5 and a new price of 1.5 replaces the entry, while 2.0
        // against 1.0 returns false.
        double oldPrice = data != null ? data.getPrice() : 0d;
        if (oldPrice <= 0 || oldPrice <= network.getPrice()) {
            put(key, network);
            if (LogSwitch.isDebug) {
                RecordTestInfo.LogMsg("add price cache:" + RecordTestInfo.getLogMsg(network), RecordTestInfo.LOG_CODE11);
            }
            return true;
        }
        return false;
    }

    public final void put(String key, Network network) {
        if (TextUtils.isEmpty(key) || network == null) {
            return;
        }
        cache.put(key, network);
    }

    public final Network getIfValid(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Network network = cache.get(key);
        if (null == network) {
            return null;
        }
        // Expiry is checked only on read, so a stale entry stays in the map until its key is
        // looked up again.
        if (network.getBidInfo() == null || network.getBidInfo().isExpired()) {
            cache.remove(key);
            // source 8 keeps a bid ad cached per code seat; release it together with the entry
            if (network.getSource().intValue() == 8) {
                BaseAd bidAd = BidExecutorCacheManager.getInstance().removeData(network.getCodeSeatId());
                if (bidAd!=null){
                    bidAd.destroyAd();
                }
            }
            return null;
        }
        return network;
    }


    public Network getNetwork(String key) {
        return getIfValid(key);
    }
}

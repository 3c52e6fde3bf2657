/*
 * Tests PriceCache, which keeps per key the best-priced Network whose bid has not expired. A bid
 * replaces the cached one when its price is at least as high or the cached one has expired; an
 * expired bid of source 8 also has its BaseAd, registered under the code seat in
 * BidExecutorCacheManager, destroyed.
 */
package com.tornetra.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.BidInfo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.manager.BidExecutorCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PriceCacheTest {
    static Network bid(double price, long validMs, int source) {
        BidInfo info = new BidInfo();
        // Expires validMs from now; a negative validMs gives a bid that has already expired.
        info.setExpireTime(System.currentTimeMillis() + validMs);
        Network network = new Network();
        network.setPrice(price);
        network.setBidInfo(info);
        network.setSource(source);
        network.setCodeSeatId("seat");
        return network;
    }

    @Test
    public void keepsTheBetterUnexpiredBid() {
        PriceCache cache = new PriceCache();
        Network first = bid(1.5, 60_000, 1);
        assertTrue(cache.addIfBetterPrice("k", first));
        // A lower price loses to the unexpired 1.5 bid.
        assertFalse(cache.addIfBetterPrice("k", bid(1.2, 60_000, 1)));
        assertSame(first, cache.getNetwork("k"));
        Network same = bid(1.5, 60_000, 1);
        // An equal price replaces the cached bid.
        assertTrue(cache.addIfBetterPrice("k", same));
        assertSame(same, cache.getIfValid("k"));
    }

    @Test
    public void expiredBidIsDroppedAndItsSource8AdDestroyed() {
        final boolean[] destroyed = {false};
        // Registers an ad under the bids' code seat whose destroyAd only records the call.
        BidExecutorCacheManager.getInstance().putData("seat", new BaseAd(null) {
            @Override
            public void destroyAd() {
                destroyed[0] = true;
            }
        });
        PriceCache cache = new PriceCache();
        // put stores the bid without any price check, here one that has already expired.
        cache.put("k", bid(3, -1, 8));
        // The lower 0.5 bid wins because the cached one has expired.
        assertTrue(cache.addIfBetterPrice("k", bid(0.5, 60_000, 1)));
        assertEquals(0.5, cache.getIfValid("k").getPrice(), 0);
        assertTrue(destroyed[0]);
        Network noBidInfo = bid(9, 60_000, 1);
        noBidInfo.setBidInfo(null);
        cache.put("n", noBidInfo);
        assertNull(cache.getIfValid("n"));
        // A Network without bid info is never valid, and asking again still gives null.
        assertNull(cache.getIfValid("n"));
    }
}

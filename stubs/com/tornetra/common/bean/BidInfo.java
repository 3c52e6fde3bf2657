// Stand-in for the hs ad SDK's bid info (not part of the plug-in).
package com.tornetra.common.bean;

public class BidInfo {
    private long expireTime;

    /** Epoch milliseconds after which the bid no longer holds. */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > expireTime;
    }
}

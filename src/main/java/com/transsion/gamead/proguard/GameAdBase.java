package com.transsion.gamead.proguard;

import com.transsion.gamead.impl.GameAd;

public final class GameAdBase extends GameAd {
    /**
     * Passes null to GameAd, and release always throws if called.
     */
    protected GameAdBase() {
        super(null);
    }

    // Stub; not meant to be called.
    protected void reloadAd() {
        throw new AbstractMethodError();
    }
}

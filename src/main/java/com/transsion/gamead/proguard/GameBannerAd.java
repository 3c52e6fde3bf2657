/*
 * GameAd subclass built with a null argument, whose reloadAd throws AbstractMethodError; its
 * static block fixes LOG_LEVEL at 0.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

import com.transsion.gamead.impl.GameAd;

public final class GameBannerAd extends GameAd {

    public static final int LOG_LEVEL;
    static {
        LOG_LEVEL = 0;
        Log.isLoggable("GameBannerAd", Log.VERBOSE);
    }

    protected GameBannerAd(){
        super(null);
    }

    // Stub; not meant to be called.
    protected void reloadAd() {
        throw new AbstractMethodError();
    }
}

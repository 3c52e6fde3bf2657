/*
 * Static accessors that read each ad format's unit id from whatever AdInitializer.get() returns at
 * call time, so a later change to those fields shows up on the next call.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.AdInitializer;

public final class AdUnitIds {

    public static String getRewardId() {
        return AdInitializer.get().rewardUnitId;
    }

    public static String getAppOpenId() {
        return AdInitializer.get().appOpenUnitId;
    }

    public static String getInterstitialId() {
        return AdInitializer.get().interstitialUnitId;
    }

    public static String getBannerId() {
        return AdInitializer.get().bannerUnitId;
    }

    public static String getNativeId() {
        return AdInitializer.get().nativeUnitId;
    }

}

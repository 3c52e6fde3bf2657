/*
 * Lazily builds one app-open ad and one native ad object, chosen by the ad source from
 * AdConfigHelper, and returns each cast to its handler type. Each getter uses double-checked
 * locking, with its own lock object guarding a volatile field.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.GameAd;

public final class GameAdFactory {
    /**
     * Volatile so that the unlocked null check sees a fully built object written by another
     * thread.
     */
    static volatile GameAd appOpenAd;
    static volatile GameAd nativeAd;

    private static final Object appOpenLock = new Object();
    private static final Object nativeLock = new Object();

    /**
     * Source 2, 3 or 1 selects the class. Any other source leaves the field null, which is
     * returned and tried again on the next call.
     */
    public static AdLoadHandler getAppOpen() {
        Log.d("GameSDK", "getAppOpen");
        if (appOpenAd == null) {
            synchronized (appOpenLock) {
                // Another thread may have made it while this one waited for the lock.
                if (appOpenAd != null) {
                    return (AdLoadHandler) appOpenAd;
                }
                int adSource = AdConfigHelper.getAdSource();
                if (adSource == 2) {
                    appOpenAd = new com.transsion.gamead.impl.admob.AdmobAppOpenAd();
                } else if (adSource == 3) {
                    appOpenAd = new com.transsion.gamead.impl.topon.TopOnAppOpenAd();
                } else if (adSource == 1) {
                    appOpenAd = new com.transsion.gamead.impl.hs.HsAppOpenAd();
                }
            }
        }
        return (AdLoadHandler) appOpenAd;
    }

    public static NativeAdController getNative() {
        if (nativeAd == null) {
            synchronized (nativeLock) {
                if (nativeAd != null) {
                    return (NativeAdController) nativeAd;
                }
                int adSource = AdConfigHelper.getAdSource();
                if (adSource == 2) {
                    nativeAd = new AdMobNativeAd();
                } else if (adSource == 3) {
                    // Sources 3 and 1 both get NoFillNativeAd; only source 2 gets AdMobNativeAd.
                    nativeAd = new NoFillNativeAd();
                } else if (adSource == 1) {
                    nativeAd = new NoFillNativeAd();
                }
            }
        }
        return (NativeAdController) nativeAd;
    }
}

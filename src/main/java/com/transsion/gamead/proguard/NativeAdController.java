/*
 * Contract for a native ad: load it with a listener, bind the loaded ad into a GameNativeAdView
 * through a binder with show callbacks, and release it.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;

public interface NativeAdController {
    /**
     * 广告拉取
     */
    void loadAd(GameAdLoadListener listener);

    /**
     * 主动释放
     */
    void release();

    void bindAdView(GameNativeAdView adView, GameNativeAdViewBinder viewBinder, GameAdShowListener showListener);
}

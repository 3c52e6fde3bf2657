/*
 * Native ad controller that never has an ad: loading always fails with code 3 and "no ad", binding
 * a view always fails with -3 and "not ready", and release and reload do nothing.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.GameAd;

public final class NoFillNativeAd extends GameAd implements NativeAdController {

  static {
    boolean debug = AdInitializer.get().debuggable;
    boolean enable = debug || Log.isLoggable("GameNativeAd", Log.VERBOSE);
  }

  public NoFillNativeAd() {
    super("GameNativeAd");
    String adUnitId = AdUnitIds.getNativeId();
    new AnalyticsEvents.NativeEvent(adUnitId);
  }

  @Override
  public void loadAd(GameAdLoadListener listener) {
    // With a null listener the load does nothing at all.
    if (null != listener) {
      listener.onAdFailedToLoad(3, "no ad");
    }
  }

  @Override
  public void bindAdView(GameNativeAdView nativeAdView, GameNativeAdViewBinder binder,
      final GameAdShowListener listener) {
    // The view and binder are ignored; only the listener is told.
    if (null != listener) {
      listener.onShowFailed(-3, "not ready");
    }
  }

  @Override
  public void release() {
  }

  @Override
  protected void reloadAd() {

  }
}

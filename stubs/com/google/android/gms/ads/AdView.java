// Stand-in for the Google Mobile Ads SDK's banner AdView: a load reports loaded, impression and a paid event (not part of the plug-in).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
  private String adUnitId;
  private AdSize adSize;
  private AdListener adListener;
  private OnPaidEventListener paidListener;
  private ResponseInfo responseInfo;

  public AdView(Context context) {
    super(context);
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public AdSize getAdSize() {
    return adSize;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  public void setOnPaidEventListener(OnPaidEventListener paidListener) {
    this.paidListener = paidListener;
  }

  public ResponseInfo getResponseInfo() {
    return responseInfo;
  }

  public void loadAd(AdRequest request) {
    StandIn.load(getContext(), adUnitId, () -> {
      responseInfo = new ResponseInfo();
      if (adListener != null) adListener.onAdLoaded();
      // Unlike the real SDK, which sends these when the ad is shown, this stub sends them right
      // after the load, and the paid value is always zero.
      if (adListener != null) adListener.onAdImpression();
      if (paidListener != null) paidListener.onPaidEvent(new AdValue(0, "USD", 0));
    }, e -> {
      if (adListener != null) adListener.onAdFailedToLoad(e);
    });
  }

  public void destroy() {
    adListener = null;
    paidListener = null;
  }
}

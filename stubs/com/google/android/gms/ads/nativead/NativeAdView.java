// Stand-in for the Google Mobile Ads SDK's NativeAdView: setting the ad reports its impression (not part of the plug-in).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView extends FrameLayout {
  private MediaView mediaView;
  private View headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView;

  public NativeAdView(Context context) {
    super(context);
  }

  /**
   * Here it just posts an impression; the SDK registers the asset views for clicks and reports the
   * impression once the ad is on screen.
   */
  public void setNativeAd(NativeAd nativeAd) {
    new Handler(Looper.getMainLooper()).post(nativeAd.adListener::onAdImpression);
  }

  public void destroy() {
  }

  public void setMediaView(MediaView v) { mediaView = v; }
  public MediaView getMediaView() { return mediaView; }
  public void setHeadlineView(View v) { headlineView = v; }
  public View getHeadlineView() { return headlineView; }
  public void setBodyView(View v) { bodyView = v; }
  public View getBodyView() { return bodyView; }
  public void setCallToActionView(View v) { callToActionView = v; }
  public View getCallToActionView() { return callToActionView; }
  public void setIconView(View v) { iconView = v; }
  public View getIconView() { return iconView; }
  public void setPriceView(View v) { priceView = v; }
  public View getPriceView() { return priceView; }
  public void setStarRatingView(View v) { starRatingView = v; }
  public View getStarRatingView() { return starRatingView; }
  public void setStoreView(View v) { storeView = v; }
  public View getStoreView() { return storeView; }
}

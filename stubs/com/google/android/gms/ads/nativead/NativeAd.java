// Stand-in for the Google Mobile Ads SDK's NativeAd: a headline, no other assets, no video (not part of the plug-in).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;

public final class NativeAd {
  final AdListener adListener;
  private final MediaContent mediaContent = new MediaContent();

  public NativeAd(AdListener adListener) {
    this.adListener = adListener;
  }

  /**
   * Fixed here; the SDK returns the served ad's headline.
   */
  public String getHeadline() {
    return "Stand-in native ad";
  }

  public String getBody() {
    return null;
  }

  public String getCallToAction() {
    return null;
  }

  public Image getIcon() {
    return null;
  }

  public String getPrice() {
    return null;
  }

  public String getStore() {
    return null;
  }

  public Double getStarRating() {
    return null;
  }

  public MediaContent getMediaContent() {
    return mediaContent;
  }

  /**
   * Empty here; the SDK frees the ad.
   */
  public void destroy() {
  }

  public interface Image {
    Drawable getDrawable();
  }

  public interface OnNativeAdLoadedListener {
    void onNativeAdLoaded(NativeAd nativeAd);
  }
}

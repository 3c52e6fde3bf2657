// Stand-in for the Google Mobile Ads SDK's native AdLoader (not part of the plug-in).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public final class AdLoader {
  private final Builder builder;

  private AdLoader(Builder builder) {
    this.builder = builder;
  }

  public void loadAd(AdRequest request) {
    StandIn.load(builder.context, builder.adUnitId, () -> {
      builder.nativeListener.onNativeAdLoaded(new NativeAd(builder.adListener));
      builder.adListener.onAdLoaded();
    }, builder.adListener::onAdFailedToLoad);
  }

  public static final class Builder {
    private final Context context;
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener nativeListener;
    private AdListener adListener = new AdListener() {
    };

    public Builder(Context context, String adUnitId) {
      this.context = context;
      this.adUnitId = adUnitId;
    }

    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener nativeListener) {
      this.nativeListener = nativeListener;
      return this;
    }

    /**
     * This stub ignores the options, unlike the Google Mobile Ads SDK, which applies them to the
     * native ads it loads.
     */
    public Builder withNativeAdOptions(NativeAdOptions options) {
      return this;
    }

    public Builder withAdListener(AdListener adListener) {
      this.adListener = adListener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(this);
    }
  }
}

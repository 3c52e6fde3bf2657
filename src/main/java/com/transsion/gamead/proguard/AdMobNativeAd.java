/*
 * Loads and displays one AdMob native ad through GameAd's loading and listener plumbing. loadAd
 * checks the unit id and skips the call if a load is already running, then loadNativeAd builds an
 * AdLoader with muted video. The loaded-ad listener swaps in the new NativeAd and notifies GameAd,
 * while the AdListener maps clicks, impressions and closes to the current showListener and the
 * reporter. bindAdView builds a NativeAdView inside the game's container from the binder's layout
 * and view ids, fills each asset view and registers the ad. release destroys the ad and the view,
 * then starts a new load if an ad was held.
 */
package com.transsion.gamead.proguard;

import android.app.Application;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.impl.GameAd;
import com.transsion.gamecore.util.GameSDKUtils;

public final class AdMobNativeAd extends GameAd implements NativeAdController {

  /**
   * Created once in the constructor for the unit id read at that time.
   */
  private AnalyticsEvents.NativeEvent reporter;
  /**
   * Read once at construction, so a later change to the configured native id has no effect on this
   * instance.
   */
  String adUnitId;
  private NativeAd nativeAd;
  /**
   * Replaced with a fresh NativeAdView on every successful bindAdView and destroyed in release().
   */
  NativeAdView adView;

  @Override
  protected final void reloadAd() {
    loadNativeAd();
  }

  public AdMobNativeAd() {
    super("GameNativeAd");
    adUnitId = AdUnitIds.getNativeId();
    reporter = new AnalyticsEvents.NativeEvent(adUnitId);
  }

  private void loadNativeAd() {
    GameAdLog.debug("GAD_Native", "Prepare to load native by admob. The ad unit id = " + adUnitId);
    // Marked before the request, so isLoading() in loadAd rejects overlapping requests until
    // GameAd is notified of the result.
    markLoading();
    // The loader is built from the Application rather than an Activity.
    Application application = AdInitializer.get().application;
    AdLoader.Builder builder = new AdLoader.Builder(application, adUnitId);
    builder
        .forNativeAd(
            new NativeAd.OnNativeAdLoadedListener() {
              @Override
              public final void onNativeAdLoaded(NativeAd ad) {
                GameAdLog.debug("GAD_Native", "On native ad load successful by admob.");
                // A second successful load destroys the ad already held and replaces it, so only
                // one NativeAd is kept at a time.
                if (nativeAd != null) {
                  nativeAd.destroy();
                }
                nativeAd = ad;
                notifyLoaded();
                reporter.loadResult(true).track();
              }
            });
    // Video assets start muted.
    VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
    NativeAdOptions adOptions =
        new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
    builder.withNativeAdOptions(adOptions);
    AdLoader adLoader =
        builder
            .withAdListener(
                new AdListener() {
                  @Override
                  public final void onAdFailedToLoad(LoadAdError adError) {
                    GameAdLog.debug("GAD_Native", "On native ad failed to load by admob."
                        + "Error code = "
                        + adError.getCode()
                        + ",error message = "
                        + adError.getMessage());
                    // The SDK code and message are forwarded along with a fixed description of the
                    // failure.
                    AdMobNativeAd.this.notifyLoadFailed(
                        adError.getCode(), adError.getMessage(), "AdMob native fail to load.");
                    reporter.loadResult(false).track();
                  }

                  @Override
                  public final void onAdOpened() {
                    super.onAdOpened();
                    GameAdLog.debug("GAD_Native", "On native ad opened by admob.");
                  }

                  @Override
                  public final void onAdClicked() {
                    super.onAdClicked();
                    GameAdLog.debug("GAD_Native", "On native ad clicked by admob.");
                    reporter.click().track();
                    if (showListener != null) {
                      showListener.onClick();
                    }
                  }

                  @Override
                  public final void onAdImpression() {
                    super.onAdImpression();
                    GameAdLog.debug("GAD_Native", "On native ad impression by admob.");
                    if (showListener != null) {
                      // An impression triggers both onShow and onAdImpression, so the show
                      // listener learns of a show only when the SDK counts an impression, not when
                      // the ad is bound.
                      showListener.onShow();
                      showListener.onAdImpression();
                    }
                    reporter.show(true).track();
                  }

                  @Override
                  public final void onAdLoaded() {
                    super.onAdLoaded();
                    GameAdLog.debug("GAD_Native", "On native ad loaded by admob.");
                  }

                  @Override
                  public final void onAdClosed() {
                    super.onAdClosed();
                    GameAdLog.debug("GAD_Native", "On native ad closed by admob.");
                    if (showListener != null) {
                      showListener.onClose();
                    }
                    reporter.close().track();
                  }
                })
            .build();
    GameAdLog.debug("GAD_Native", "Call to load native ad by admob.");
    adLoader.loadAd(new AdRequest.Builder().build());
  }

  @Override
  public final void loadAd(GameAdLoadListener loadListener) {
    GameAdLog.debug("GAD_Native", "Load native ad by admob.");
    this.loadListener = loadListener;
    // A null id, or one that trims to empty such as "  ", fails at once with -1 and starts no
    // load.
    if (adUnitId == null || adUnitId.trim().length() == 0) {
      GameSDKUtils.LOG.e("Admob Native AD Unit Id is not Set!");
      loadListener.onAdFailedToLoad(-1, "Admob Native AD Unit Id is not Set!");
      GameAdLog.error("GAD_Native", "Admob Native AD Unit Id is not Set!");
      return;
    }
    // A second call made while a request is pending is ignored, and its listener has already
    // replaced the stored one.
    if (isLoading()) {
      GameAdLog.warn("GAD_Native", "Load native ad is working by admob.");
      return;
    }
    loadNativeAd();
  }

  @Override
  public final void bindAdView(
      GameNativeAdView adContainer,
      GameNativeAdViewBinder adViewBinder,
      GameAdShowListener adListener) {
    GameAdLog.debug("GAD_Native", "Admob will show native ad.");
    // A null or empty id returns without telling the show listener.
    if (TextUtils.isEmpty(adUnitId)) {
      GameAdLog.error("GAD_Native", "Admob native ad unit id is not set!");
      return;
    }
    reporter.userShow().track();
    // Stored before the readiness check, so this listener receives the AdListener events of
    // whichever ad is later shown.
    showListener = adListener;
    // If no ad is held yet, the loading state is reset, a load starts with the stored load
    // listener, and the caller gets -3 "not ready".
    if (nativeAd == null) {
      resetLoading();
      loadAd(loadListener);
      adListener.onShowFailed(-3, "not ready");
      return;
    }
    // The container is cleared so that only the newest NativeAdView is shown.
    adView = new NativeAdView(adContainer.getContext());
    adContainer.removeAllViews();
    adContainer.addNativeView(adView);

    View adLayout = adViewBinder.layoutView;
    // A prebuilt layoutView from the binder takes priority; otherwise layoutId is inflated with no
    // parent.
    if (adLayout == null) {
      adLayout =
          LayoutInflater.from(adContainer.getContext())
              .inflate(adViewBinder.layoutId, null);
    }
    adView.addView(adLayout);
    GameAdLog.debug("GAD_Native", "Config view and show native ad ui by admob.");
    // The view at mediaViewId must be a FrameLayout inside the layout.
    FrameLayout mediaViewContainer = adView.findViewById(adViewBinder.mediaViewId);
    // Only the first child of the media container is used as the MediaView; an empty container
    // gets a new one.
    if (mediaViewContainer.getChildCount() > 0) {
      View child = mediaViewContainer.getChildAt(0);
      adView.setMediaView((MediaView) child);
    } else {
      adView.setMediaView(new MediaView(adContainer.getContext()));
      mediaViewContainer.addView(adView.getMediaView());
    }
    // Each asset view is found by the binder's ids inside the added layout and registered with the
    // NativeAdView before it is filled.
    adView.setHeadlineView(adView.findViewById(adViewBinder.headlineId));
    adView.setBodyView(adView.findViewById(adViewBinder.bodyId));
    adView.setCallToActionView(adView.findViewById(adViewBinder.callToActionId));
    adView.setIconView((ImageView) adView.findViewById(adViewBinder.iconId));
    adView.setPriceView(adView.findViewById(adViewBinder.priceId));
    adView.setStarRatingView(adView.findViewById(adViewBinder.starRatingId));
    adView.setStoreView(adView.findViewById(adViewBinder.storeId));

    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

    MediaView mediaView = adView.getMediaView();

    mediaView.setMediaContent(nativeAd.getMediaContent());

    // Ensure that all of the other views have valid assets
    if (nativeAd.getBody() == null) {
      adView.getBodyView().setVisibility(View.INVISIBLE);
    } else {
      adView.getBodyView().setVisibility(View.VISIBLE);
      ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    }

    if (nativeAd.getCallToAction() == null) {
      adView.getCallToActionView().setVisibility(View.INVISIBLE);
    } else {
      adView.getCallToActionView().setVisibility(View.VISIBLE);
      ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
    }

    // A missing icon uses GONE and frees its space, while the other missing assets use INVISIBLE
    // and keep their space.
    if (nativeAd.getIcon() == null) {
      adView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getPrice() == null) {
      adView.getPriceView().setVisibility(View.INVISIBLE);
    } else {
      adView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
    }

    if (nativeAd.getStore() == null) {
      adView.getStoreView().setVisibility(View.INVISIBLE);
    } else {
      adView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
    }

    if (nativeAd.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.INVISIBLE);
    } else {
      ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    // Called after every asset view has been assigned and filled, so the SDK tracks the completed
    // view.
    adView.setNativeAd(nativeAd);

    VideoController mediaVideoController = nativeAd.getMediaContent().getVideoController();
    // Lifecycle callbacks are attached only when the media actually contains video.
    if (mediaVideoController.hasVideoContent()) {
      mediaVideoController.setVideoLifecycleCallbacks(new VideoEndCallback());
    }
  }

  @Override
  public final void release() {
    // Captured before clearing; if release() runs with no ad held, the view is destroyed and no
    // new load starts.
    boolean hadAd = nativeAd != null;
    if (nativeAd != null) {
      nativeAd.destroy();
      nativeAd = null;
    }

    if (adView != null) {
      adView.destroy();
      adView = null;
    }
    // Load a fresh ad when a loaded one was released
    if (hadAd) {
      loadNativeAd();
    }
  }
}

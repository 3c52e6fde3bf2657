/*
 * BaseBanner implementation built around an ATBannerView. addBanner creates the view, then waits
 * for the first pre-draw of containerView. At that point it sizes an adaptive banner to the
 * container's measured width, wires the SDK callbacks to the base class hooks, adds the view and
 * starts the load. reloadBanner loads again into the same view, and releaseAd only unhooks the
 * listener.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.transsion.gamead.impl.BaseBanner;

import java.util.HashMap;

public final class TopOnBanner extends BaseBanner {
    /**
     * Null until addBanner runs and again after detachView; the reload and release hooks check it
     * before use.
     */
    private ATBannerView bannerView;
    /**
     * Kept so that detachView can unregister a pre-draw set-up that has not fired yet.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Progress codes are reported at fixed points: 320 on entry, 321 when the container has been
     * measured and 326 just before the view is added.
     */
    @Override
    protected final void addBanner(Activity activity, int adSize) {
        new AnalyticsEvents.AdProgressTracker().reportProgress(320, "banner");
        bannerView = new ATBannerView(activity);
        bannerView.setPlacementId(adUnitId);
        // Wait for the container to be measured so its width can drive the adaptive banner size.
        containerView.getViewTreeObserver().addOnPreDrawListener(
            preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public final boolean onPreDraw() {
                    AdEventReporter.report(321, "banner");
                    int width = containerView.getMeasuredWidth();
                    // Removed on its first call, so sizing and loading happen once per addBanner
                    // even though pre-draw fires on every frame.
                    containerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    HashMap<String, Object> localExtras = new HashMap<>();
                    localExtras.put("adaptive_type", 0);
                    localExtras.put("adaptive_orientation", 0);
                    // The measured width, in pixels, goes in as the adaptive width, so a 1080 px
                    // container passes 1080. Adaptive type and orientation are both 0.
                    localExtras.put("adaptive_width", width);
                    bannerView.setLocalExtra(localExtras);
                    // The callbacks forward to the inherited banner hooks. Both an auto refresh
                    // and a show count as an impression.
                    bannerView.setBannerAdListener(new ATBannerListener() {
                        @Override
                        public final void onBannerAutoRefreshFail(AdError adError) {
                            String errorMessage = StringBuilderHelper.newBuilder("On banner auto refresh fail ,the error code = ").append(adError.getCode()).append(", the message = ").append(adError.getDesc()).toString();
                            GameAdLog.error("GAD_Banner", errorMessage);
                        }
                        @Override
                        public final void onBannerAutoRefreshed(ATAdInfo adInfo) {
                            GameAdLog.debug("GAD_Banner", "On banner auto refreshed by top on.");
                            // The network firm id is turned into a string, so 6 becomes "6".
                            onBannerImpression(adInfo.getNetworkFirmId() + "");
                        }
                        @Override
                        public final void onBannerClicked(ATAdInfo adInfo) {
                            TopOnBanner.this.onBannerClicked();
                        }
                        @Override
                        public final void onBannerClose(ATAdInfo adInfo) {
                            onBannerClosed();
                        }
                        @Override
                        public final void onBannerFailed(AdError adError) {
                            // -100 is reported when the SDK code is not an integer.
                            int errorCode = -100;
                            try {
                                errorCode = Integer.parseInt(adError.getCode());
                            } catch (NumberFormatException ignore) {
                            }
                            // Load failures go to the base class, while auto-refresh failures are
                            // only logged.
                            onLoadFailed(errorCode, adError.getDesc());
                        }
                        @Override
                        public final void onBannerLoaded() {
                            TopOnBanner.this.onBannerLoaded();
                        }
                        @Override
                        public final void onBannerShow(ATAdInfo adInfo) {
                            GameAdLog.debug("GAD_Banner", "On banner show by top on.");
                            onBannerImpression(adInfo.getNetworkFirmId() + "");
                        }
                    });
                    new AnalyticsEvents.AdProgressTracker().reportProgress(326, "banner");
                    containerView.addView(bannerView);
                    bannerView.loadAd();
                    adTracker.callLoad().track();
                    // Returning true lets the current frame draw.
                    return true;
                }
            }
        );
    }

    @Override
    protected final void detachView() {
        // Destroys and nulls the view, so releaseAd and reloadBanner do nothing until addBanner
        // runs again; a pre-draw set-up still pending is dropped with it.
        if (bannerView != null) {
            containerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            bannerView.destroy();
            bannerView.removeAllViews();
            bannerView = null;
        }
    }

    @Override
    protected final ViewGroup getBannerView() {
        return bannerView;
    }

    @Override
    protected final String getProviderName() {
        return "top on";
    }

    /**
     * Leaves the view in place and only detaches the listener, so later SDK callbacks no longer
     * reach the base class hooks.
     */
    @Override
    protected final void releaseAd() {
        if (bannerView != null) {
            bannerView.setBannerAdListener(null);
        }
    }

    /**
     * Reuses the existing view and tracks the load call before starting it, whereas addBanner
     * tracks after loadAd.
     */
    @Override
    protected final void reloadBanner() {
        if (bannerView != null) {
            adTracker.callLoad().track();
            bannerView.loadAd();
        }
    }
}

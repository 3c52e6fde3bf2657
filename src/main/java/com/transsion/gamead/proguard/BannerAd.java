/*
 * Shows a banner from the "hs" provider inside the base class's container. addBanner builds the
 * TBannerView, attaches a listener that forwards clicks, closes, errors, loads and impressions to
 * the base class hooks, and starts the first load. reloadBanner loads again on the same view.
 * detachView destroys and nulls the view, after which reloadBanner does nothing.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.view.ViewGroup;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TBannerView;
import com.transsion.gamead.impl.BaseBanner;

public final class BannerAd extends BaseBanner {

  /**
   * Null before addBanner and after detachView; reloadBanner and detachView check it.
   */
  private TBannerView bannerView;
  private TAdRequestBody requestBody;

  @Override
  protected final void reloadBanner() {
    if (bannerView != null) {
      adTracker.callLoad().track();
      bannerView.loadAd();
    }
  }

  @Override
  protected final void releaseAd() {
    // Only the listener is cleared; the view stays attached until detachView runs.
    if (requestBody != null) {
      requestBody.setAdListener(null);
    }
  }

  @Override
  protected final ViewGroup getBannerView() {
    return bannerView;
  }

  @Override
  protected final void addBanner(Activity activity, int size) {
    new AnalyticsEvents.AdProgressTracker().reportProgress(320, "banner");
    bannerView = new TBannerView(activity);
    bannerView.setAdSize(0);
    bannerView.setAdUnitId(adUnitId);
    // Each callback goes straight to a base class hook, except onShowError, which only logs.
    TAdListener adListener = new TAdListener() {
      @Override
      public void onClicked(int adSource) {
        onBannerClicked();
      }

      @Override
      public void onClosed(int adSource) {
        onBannerClosed();
      }

      @Override
      public void onError(TAdErrorCode tAdErrorCode) {
        onLoadFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
      }

      @Override
      public void onLoad() {
        super.onLoad();
        onBannerLoaded();
      }

      @Override
      public void onShow(int advertiseId) {
        GameAdLog.debug("GAD_Banner", "On banner show by hs. The ad source code is =" + advertiseId);
        // The numeric source code becomes a string, so source 5 is passed on as "5".
        String sourceCode = advertiseId + "";
        onBannerImpression(sourceCode);
      }

      @Override
      public void onShowError(TAdErrorCode tAdErrorCode) {
        super.onShowError(tAdErrorCode);
        GameAdLog.debug("GAD_Banner", new StringBuilder().append("Show banner error by hs. The error code is =")
                .append(tAdErrorCode.getErrorCode())
                .append(",error message = ")
                .append(tAdErrorCode.getErrorMessage())
                .toString()
        );
      }
    };
    requestBody = new TAdRequestBody.AdRequestBodyBuild().setAdListener(adListener).build();
    // Sizes 1 and 2 both report 323 and select that banner type; any other size, such as 0 or 3,
    // reports 324 and falls back to type 0.
    if (size == 1) {
      AdEventReporter.report(323, "banner");
      bannerView.setBannerType(1);
    } else if (size == 2) {
      AdEventReporter.report(323, "banner");
      bannerView.setBannerType(2);
    } else {
      AdEventReporter.report(324, "banner");
      bannerView.setBannerType(0);
    }
    AdEventReporter.report(326, "banner");
    containerView.addView(bannerView);
    // The request body carrying the listener is set before loadAd, so the first load already has
    // the listener attached.
    bannerView.setRequestBody(requestBody);
    adTracker.callLoad().track();
    bannerView.loadAd();
  }

  @Override
  protected final void detachView() {
    if (bannerView != null) {
      bannerView.destroy();
      bannerView.removeAllViews();
      bannerView = null;
    }
  }

  @Override
  protected final String getProviderName() {
    return "hs";
  }
}

/*
 * Shows an AdMob adaptive banner inside the container view supplied by BaseBanner. addBanner
 * creates a fresh AdView and hooks a pre-draw listener onto the container, and the real setup
 * waits for that pre-draw. At that point the container's measured width is known: it is turned
 * into a dp width and an anchored adaptive size, the view is added, a plain or collapsible request
 * is built, the ad and paid listeners are attached and the load starts. responseId and adSourceId
 * are filled on each successful load and read later by impression and paid-event tracking.
 * releaseAd only unhooks listeners, while detachView also destroys the view and drops it.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.BaseBanner;

import java.util.UUID;

public final class AdMobBannerManager extends BaseBanner {

    /**
     * Null before addBanner and after detachView, which is why reloadBanner and releaseAd check it
     * before use.
     */
    private AdView adView;

    /**
     * Created only while null and then reused by later addBanner calls, so it keeps the Activity
     * and collapsible position passed on the first call.
     */
    private BannerPreDrawListener preDrawListener;

    /**
     * Response id of the most recent successful load; empty until then, and sent with impressions
     * and paid events.
     */
    private String responseId = "";

    /**
     * Ad source id of the adapter that filled the latest load, or "-1" when it is unknown.
     */
    private String adSourceId = "-1";

    /**
     * Reloads into the existing AdView with a plain request, keeping the size and listeners set at
     * first pre-draw; does nothing when no view exists.
     */
    @Override
    protected void reloadBanner() {
        if (adView != null) {
            adTracker.callLoad().track();
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Stops ad and paid callbacks reaching this instance without destroying the view or removing
     * it from the container.
     */
    @Override
    protected void releaseAd() {
        if (adView != null) {
            adView.setAdListener(null);
            adView.setOnPaidEventListener(null);
        }
        if (containerView != null && preDrawListener != null) {
            containerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected ViewGroup getBannerView() {
        return adView;
    }

    /**
     * destroy() runs before the children are cleared and the reference dropped; the pre-draw
     * listener is only unhooked when a view existed.
     */
    @Override
    protected void detachView() {
        if (adView != null) {
            adView.destroy();
            adView.removeAllViews();
            adView = null;

            if (containerView != null && preDrawListener != null) {
                containerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            }
        }
    }

    /**
     * Each call replaces adView with a new, unsized view. The listener is removed before it is
     * added, so repeated calls leave one registration on the observer rather than several.
     */
    @Override
    protected synchronized void addBanner(Activity activity, int collapsiblePosition) {
        new AnalyticsEvents.AdProgressTracker().reportProgress(320, "banner");
        adView = new AdView(activity);
        adView.setId(R.id.banner_ad);
        adView.setAdUnitId(adUnitId);

        if (preDrawListener == null) {
            preDrawListener = new BannerPreDrawListener(activity, collapsiblePosition);
        }

        containerView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        containerView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * Performs the deferred banner setup on the container's pre-draw pass, once the container has
     * been measured.
     */
    private class BannerPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        public Activity activity;

        public int collapsiblePosition;

        public BannerPreDrawListener(Activity activity, int collapsiblePosition) {
            this.activity = activity;
            this.collapsiblePosition = collapsiblePosition;
        }

        /**
         * Every path returns true, so the pending draw always goes ahead, whether setup succeeded,
         * was refused or threw.
         */
        @Override
        public boolean onPreDraw() {
            new AnalyticsEvents.AdProgressTracker().reportProgress(321, "banner");
            GameAdLog.debug("GAD_Banner", "On get banner view pre draw.");
            try {
                // Reached when the container was cleared after registration; fails the load with
                // -61 and leaves the listener registered.
                if (containerView == null) {
                    new AnalyticsEvents.AdProgressTracker().reportProgress(322, "banner");
                    GameAdLog.error("GAD_Banner", "Can not find banner ad container!");
                    if (listener != null) {
                        listener.onAdFailedToLoad(-61, "Can not find banner ad container!");
                    }
                    adTracker.userLoadFail(-61).track();
                    return true;
                }

                int adWidth = containerView.getMeasuredWidth();
                // The listener unhooks itself right after measuring, so setup runs once per
                // registration even when a later check fails.
                containerView.getViewTreeObserver().removeOnPreDrawListener(this);

                // A missing view or one that already carries a size is refused with -62; only a
                // fresh view from addBanner passes.
                if (adView == null || adView.getAdSize() != null) {
                    new AnalyticsEvents.AdProgressTracker().reportProgress(322, "banner");
                    GameAdLog.error("GAD_Banner", "Banner view ad size had config.");
                    if (listener != null) {
                        listener.onAdFailedToLoad(-62, "Banner view ad size had config.");
                    }
                    adTracker.userLoadFail(-62).track();
                    return true;
                }

                // Measured pixels are divided by density to get dp, truncated by the int cast. For
                // example, 1080 px at density 2.75 gives 392.7, which becomes 392 dp.
                float density = activity.getResources().getDisplayMetrics().density;
                adWidth = (int) (adWidth / density);
                // Asks AdMob for an anchored adaptive size matching that dp width in the current
                // orientation.
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                        activity, adWidth);

                // The view fills the parent's width, and its height wraps the adaptive size.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adView.setAdSize(adSize);
                adView.setLayoutParams(params);
                containerView.addView(adView);

                AdRequest adRequest;
                // 0 means a plain banner, 1 anchors the collapsible banner at the top, and any
                // other value anchors it at the bottom. Every collapsible request gets a new
                // random request id.
                if (collapsiblePosition != 0) {
                    new AnalyticsEvents.AdProgressTracker().reportProgress(323, "banner");
                    Bundle extras = new Bundle();
                    if (collapsiblePosition == 1) {
                        extras.putString("collapsible", "top");
                    } else {
                        extras.putString("collapsible", "bottom");
                    }
                    extras.putString("collapsible_request_id", UUID.randomUUID().toString());
                    adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                } else {
                    new AnalyticsEvents.AdProgressTracker().reportProgress(324, "banner");
                    adRequest = new AdRequest.Builder().build();
                }

                // Callbacks are forwarded to BaseBanner hooks. Impressions are also tracked here
                // with the ids captured at load.
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        GameAdLog.debug("GAD_Banner", "On banner impression by admob.");
                        adTracker.showWithResponse(adSourceId, responseId).track();
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // Reset before reading, so a fill without loaded-adapter info reports "-1"
                        // instead of the previous load's source.
                        adSourceId = "-1";
                        if (adView != null) {
                            ResponseInfo responseInfo = adView.getResponseInfo();
                            if (responseInfo != null) {
                                AdapterResponseInfo loadedAdapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
                                responseId = responseInfo.getResponseId();
                                if (loadedAdapterResponseInfo != null) {
                                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                                }
                            }
                        }

                        // Called even when responseInfo is null; in that case responseId keeps its
                        // earlier value.
                        onBannerLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // The SDK error code and message are passed unchanged to the shared
                        // failure hook.
                        onLoadFailed(adError.getCode(), adError.getMessage());
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        onBannerOpened();
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        onBannerClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        onBannerClosed();
                    }
                });

                new AnalyticsEvents.AdProgressTracker().reportProgress(326, "banner");
                GameAdLog.debug("GAD_Banner", "Call load banner by admob.");
                // The load call is tracked before loadAd so the event precedes any result
                // callback.
                adTracker.callLoad().track();
                adView.loadAd(adRequest);
                // Attached after loadAd. The reporter is created lazily on the first paid event
                // and then reused, and it reads responseId and adSourceId at event time, so each
                // value is tied to the latest load.
                adView.setOnPaidEventListener(new OnPaidEventListener() {
                    private AnalyticsEvents.AdValueEvent paidEventReporter;

                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        String currencyCode = adValue.getCurrencyCode();
                        // Value is in micros of the currency, e.g. 1500 means 0.0015 units.
                        long value = adValue.getValueMicros();
                        int precisionType = adValue.getPrecisionType();
                        if (paidEventReporter == null) {
                            paidEventReporter = new AnalyticsEvents.AdValueEvent("banner", adUnitId);
                        }
                        paidEventReporter.setAdValue(currencyCode, value, precisionType, responseId, adSourceId);
                        paidEventReporter.track();
                    }
                });

                return true;
            } catch (Exception e) {
                new AnalyticsEvents.AdProgressTracker().reportProgress(325, "banner");
                e.printStackTrace();
                GameAdLog.error("GAD_Banner", "Load banner error, please check your page for admob.");
                if (listener != null) {
                    listener.onAdFailedToLoad(-60, "Load banner error, please check your page for admob.");
                }
                adTracker.userLoadFail(-60).track();
                return true;
            }
        }
    }

    @Override
    protected String getProviderName() {
        return "admob";
    }
}

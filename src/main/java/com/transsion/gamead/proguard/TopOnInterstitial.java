/*
 * BaseInterstitial implementation built around an ATInterstitial. setLoadListener must run before
 * load, because load hands the SDK object the InterstitialListener that setLoadListener creates.
 * That inner listener turns SDK callbacks into report events, changes to the inherited loading and
 * loaded state, and calls on the stored load and show callbacks. Each load builds a new SDK
 * object. A close can trigger an automatic reload, a load failure can trigger the inherited retry,
 * and destroy or a video error drops the SDK object.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.AdManager;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;

public final class TopOnInterstitial extends BaseInterstitial {

    private GameAdLoadListener loadListener;
    /**
     * Replaced on every setLoadListener, which drops any show callback set on the previous
     * listener.
     */
    private InterstitialListener interstitialListener;
    /**
     * Null before the first load, after destroy and after a video error; isReady treats null as
     * not ready.
     */
    private ATInterstitial interstitial;

    @Override
    public final boolean isReady() {
        return interstitial != null && interstitial.isAdReady();
    }

    /**
     * Unhooks the SDK listener first so no late callback reaches this object. It also reports a
     * rejected load if one is still in flight, before the base class tears down.
     */
    @Override
    public final void destroy() {
        if (interstitial != null) {
            interstitial.setAdListener(null);
        }
        if (loading) {
            GameAdLog.debug("GAD_Interstitial", "Cancel loading interstitial by topOn.");
            reporter.loadRejected().track();
        }
        interstitialListener = null;
        interstitial = null;
        GameAdLog.debug("GAD_Interstitial", "Interstitial was destroy by top on.");
        super.destroy();
    }

    @Override
    protected final void load() {
        AdEventReporter.report(130, "interstitial");
        // Without a context the load fails at once with code -30: the failure is reported, the
        // listener hears of it, and the loading state is reset.
        if (context == null) {
            reporter.userLoadFail(-30).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(131, "interstitial");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Can not get context,maybe interstitial is on destroy by top on.");
            }
            loading = false;
            GameAdLog.error("GAD_Interstitial", "Can not get context,maybe interstitial is on destroy by top on.");
            resetLoading();
            return;
        }
        AdEventReporter.report(132, "interstitial");
        loading = true;
        String unitId = AdInitializer.get().interstitialUnitId;
        GameAdLog.debug("GAD_Interstitial", StringBuilderHelper.newBuilder("Call load interstitial ad by top on , the ad unit = ").append(unitId).toString());
        // A new SDK object is made on every load, built on the application context; any earlier
        // one is replaced rather than reused.
        interstitial = new ATInterstitial(context.getApplicationContext(), unitId);
        // Null until setLoadListener runs. destroy uses the same null to stop callbacks, so in
        // that case load results would reach nothing.
        interstitial.setAdListener(interstitialListener);
        interstitial.load();
        reporter.callLoadType(loadType).track();
        // Cleared after each load call; the close handler sets it back to true just before its
        // automatic reload.
        AdConfigHelper.adConfigReady = false;
    }

    @Override
    protected final void setLoadListener(GameAdLoadListener listener) {
        loadListener = listener;
        interstitialListener = new InterstitialListener();
        interstitialListener.setLoadCallback(loadListener);
    }

    /**
     * Expects a loaded interstitial, and interstitial must be non-null here, which isReady checks.
     * The show callback is attached before show so that the show, click, close and error callbacks
     * reach it.
     */
    @Override
    public final void show(Activity activity, GameAdShowListener showListener) {
        new AnalyticsEvents.AdProgressTracker().reportProgress(225, "interstitial");
        String unitId = AdInitializer.get().interstitialUnitId;
        GameAdLog.debug("GAD_Interstitial", StringBuilderHelper.newBuilder("Call show interstitial ad by top on, the ad unit = ").append(unitId).toString());
        if (interstitialListener != null) {
            interstitialListener.setShowCallback(showListener);
        }
        interstitial.show(activity);
        reporter.callShow().track();
    }

    /**
     * Only logs and forwards the failure to the given listener; with a null listener nothing
     * happens.
     */
    @Override
    protected final void stopRetryLoad(int errorCode, String errorMessage, GameAdLoadListener listener) {
        if (listener != null) {
            GameAdLog.error("GAD_Interstitial", "Retry much times! Stop to retry.");
            listener.onAdFailedToLoad(errorCode, errorMessage);
        }
    }

    /**
     * An inner class, so it reads and writes the outer object's context, loading, loaded, loadType
     * and reporter directly.
     */
    private final class InterstitialListener implements ATInterstitialListener {

        private GameAdLoadListener loadCallback;
        private GameAdShowListener showCallback;

        @Override
        public final void onInterstitialAdLoaded() {
            GameAdLog.debug("GAD_Interstitial", "On interstitial ad loaded successful by top on.");
            // A result that arrives after the context is gone is dropped. The loading state is
            // reset, but loaded stays unset and no callback fires.
            if (context == null) {
                GameAdLog.error("GAD_Interstitial", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                resetLoading();
                return;
            }
            loaded = true;
            onLoadSuccess();
            reporter.loadTyped(loadType).track();
            loading = false;
            if (loadCallback != null) {
                loadCallback.onAdLoaded();
            }
        }

        public final void setLoadCallback(GameAdLoadListener loadCallback) {
            this.loadCallback = loadCallback;
        }

        @Override
        public final void onInterstitialAdShow(ATAdInfo info) {
            GameAdLog.verbose("GAD_Interstitial", "On interstitial ad show by top on.");
            reporter.showResult(true, info.getNetworkFirmId()).track();
            if (showCallback != null) {
                showCallback.onShow();
            }
        }

        @Override
        public final void onInterstitialAdClicked(ATAdInfo info) {
            GameAdLog.debug("GAD_Interstitial", "On interstitial ad clicked by top on.");
            reporter.click().track();
            if (showCallback != null) {
                showCallback.onClick();
            }
        }

        @Override
        public final void onInterstitialAdClose(ATAdInfo info) {
            GameAdLog.debug("GAD_Interstitial", "On interstitial ad close by top on.");
            reporter.close().track();
            if (showCallback != null) {
                showCallback.onClose();
            }
            // The reload reports to AdManager's load listener, not to this listener's
            // loadCallback.
            if (AdConfigHelper.canInterstitialPreload()) {
                GameAdLog.debug("GAD_Interstitial", "Auto load interstitial ad while ad close by top on.");
                // Locks on this listener; the load type moves to the default one before loading
                // so the new load is reported under it.
                synchronized (this) {
                    loadType = defaultLoadType;
                    AdConfigHelper.adConfigReady = true;
                    AdHelper.loadInterstitial(context, AdManager.getInstance().getLoadListener());
                }
            }
        }

        @Override
        public final void onInterstitialAdVideoEnd(ATAdInfo info) {
            GameAdLog.debug("GAD_Interstitial", "On interstitial video ad end loaded by top on.");
        }

        @Override
        public final void onInterstitialAdVideoError(AdError adError) {
            if (adError != null) {
                GameAdLog.debug("GAD_Interstitial", StringBuilderHelper.newBuilder("On interstitial video ad error by top on. The error code = ").append(adError.getCode()).append(", the message = ").append(adError.getDesc()).toString());
                // Parsed the same way as load errors but with -1 as the fallback, so a code of
                // "abc" is reported as -1.
                int errorCode = -1;
                try {
                    errorCode = Integer.parseInt(adError.getCode());
                } catch (Exception e) {
                    GameAdLog.error("GAD_Interstitial", "Parse error code to int error by top on.");
                }
                reporter.showResult(false, errorCode).track();
                if (showCallback != null) {
                    showCallback.onShowFailed(errorCode, adError.getDesc());
                }
            }
            // Dropped even when adError is null, so isReady turns false and the next show needs a
            // new load.
            interstitial = null;
        }

        @Override
        public final void onInterstitialAdVideoStart(ATAdInfo info) {
            GameAdLog.debug("GAD_Interstitial", "On interstitial video ad start by top on.");
        }

        public final void setShowCallback(GameAdShowListener showCallback) {
            this.showCallback = showCallback;
        }

        @Override
        public final void onInterstitialAdLoadFail(AdError adError) {
            // Code and message default to -100 and an empty string. The message is read only after
            // the code parses, so code "abc" with any description reports -100 and "", while code
            // "2001" with description "x" reports 2001 and "x".
            int errorCode = -100;
            String errorMessage = "";
            if (adError != null) {
                try {
                    errorCode = Integer.parseInt(adError.getCode());
                    errorMessage = adError.getDesc();
                } catch (Exception e) {
                    GameAdLog.error("GAD_Interstitial", "Can not get error code from adError,use default error code -100.");
                }
            }
            GameAdLog.error("GAD_Interstitial", StringBuilderHelper.newBuilder("On interstitial ad error by top on, the code = ").append(errorCode).append(",the message = ").append(errorMessage).toString());
            reporter.loadError(errorCode, errorMessage, loadType).track();
            // loading is cleared before the context check, so both branches below leave no load
            // marked as in flight.
            loading = false;
            // With no context, the failure goes straight to the callback and no retry is made.
            if (context == null) {
                GameAdLog.debug("GAD_Interstitial", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
                if (loadCallback != null) {
                    loadCallback.onAdFailedToLoad(errorCode, errorMessage);
                }
                resetLoading();
                return;
            }
            loaded = false;
            // With retries switched on, the inherited retryLoad receives loadCallback and decides
            // what happens next; otherwise the failure is reported at once.
            if (RetrySwitch.getInstance().isRetryEnabled()) {
                retryLoad(errorCode, errorMessage, loadCallback);
            } else if (loadCallback != null) {
                loadCallback.onAdFailedToLoad(errorCode, errorMessage);
            }
        }
    }
}

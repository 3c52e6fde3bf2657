/*
 * Loads and shows TopOn rewarded video ads. setLoadListener creates a TopOnRewardListener carrying
 * the load listener. load builds a new ATRewardVideoAd each time and attaches that listener
 * object, and show hands the show listener to it before showing. The inner listener updates the
 * inherited loading and loaded flags, tracks adEvent, forwards results to the game's listeners,
 * retries failed loads when RetrySwitch allows it, and preloads again on close when AdConfigHelper
 * permits. destroy detaches the listener and drops both the ad and the listener.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameAdShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseReward;

/**
 * TopOn rewarded-video adapter. setLoadListener() must run before load(), because it creates the
 * rewardListener that load attaches, and destroy() clears it.
 */
public final class TopOnRewardManager extends BaseReward {

    /**
     * Replaced by a new instance on every load, and null before the first load and after destroy.
     */
    private ATRewardVideoAd rewardVideoAd;

    /**
     * The outer copy serves the context-null path in load; TopOnRewardListener keeps its own copy
     * for callbacks.
     */
    private GameAdLoadListener loadListener;

    /**
     * Shared between load, which attaches it to each new ad, and show, which hands it the show
     * listener.
     */
    private TopOnRewardListener rewardListener;

    /**
     * Uses the inherited loadType for events, unlike the open ad, which takes a stage argument.
     */
    @Override
    protected void load() {
        AdEventReporter.report(130, "reward");

        // Reports -30 and hands over to resetLoading instead of loading.
        if (context == null) {
            AdEventReporter.report(131, "reward");
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Can not get context,maybe reward is on destroy by top on.");
            }
            loading = false;
            GameAdLog.error("GAD_Reward", "Can not get context,maybe interstitial is on destroy by toOn.");
            resetLoading();
            return;
        }

        AdEventReporter.report(132, "reward");

        // Set before the ad is created and cleared by the success or failure callback.
        loading = true;
        // The unit id is read from AdInitializer on every load rather than stored here.
        String rewardId = AdInitializer.get().rewardUnitId;
        GameAdLog.debug("GAD_Reward", "Call load reward ad by top on , ad unit id = " + rewardId);
        adEvent.callLoadType(loadType).track();

        // Built with the application context, so the ad does not hold the caller's activity.
        rewardVideoAd = new ATRewardVideoAd(context.getApplicationContext(), rewardId);
        rewardVideoAd.setAdListener(rewardListener);
        rewardVideoAd.load();
    }

    @Override
    public boolean isReady() {
        return rewardVideoAd != null && rewardVideoAd.isAdReady();
    }

    /**
     * The listener is detached first so late callbacks from the old ad no longer reach this
     * manager. A rejected load is tracked only if one was pending.
     */
    @Override
    public void destroy() {
        GameAdLog.debug("GAD_Reward", "On reward destroy by top on.");
        if (rewardVideoAd != null) {
            rewardVideoAd.setAdListener(null);
        }
        if (loading) {
            GameAdLog.debug("GAD_Reward", "Cancel loading reward by top on.");
            adEvent.loadRejected().track();
        }

        rewardVideoAd = null;
        rewardListener = null;
        super.destroy();
    }

    /**
     * Each call creates a new TopOnRewardListener, dropping any show listener set on the previous
     * one, so show must come after this call.
     */
    @Override
    protected void setLoadListener(GameAdLoadListener loadListener) {
        this.loadListener = loadListener;
        rewardListener = new TopOnRewardListener();
        rewardListener.setLoadListener(loadListener);
    }

    /**
     * The show listener is stored on the shared listener before show, so play-start, reward and
     * close callbacks reach it.
     */
    @Override
    public void show(Activity activity, GameAdRewardShowListener rewardShowListener) {
        new AnalyticsEvents.AdProgressTracker().reportProgress(225, "reward");
        GameAdLog.debug("GAD_Reward", "Call show reward ad by top on.");
        if (rewardListener != null) {
            rewardListener.setShowListener(rewardShowListener);
        }
        adEvent.callShow().track();
        // The show call is tracked before rewardVideoAd.show starts playback.
        rewardVideoAd.show(activity);
    }

    /**
     * Ends retrying by passing the last error to the given load listener.
     */
    @Override
    protected void stopRetryLoad(int errorCode, String errorMessage, GameAdLoadListener loadListener) {
        GameAdLog.error("GAD_Reward", "Retry much times! Stop to retry.");
        if (loadListener != null) {
            loadListener.onAdFailedToLoad(errorCode, errorMessage);
        }
    }

    /**
     * Reads and writes the outer manager's context, loading, loaded and adEvent, and calls its
     * load and retry methods.
     */
    private final class TopOnRewardListener implements ATRewardVideoListener {

        private GameAdLoadListener loadListener;

        public void setLoadListener(GameAdLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        private GameAdRewardShowListener showListener;

        public void setShowListener(GameAdRewardShowListener showListener) {
            this.showListener = showListener;
        }

        /**
         * Every reward is reported as GameRewardItem.DEFAULT_REWARD, whatever atAdInfo holds.
         */
        @Override
        public void onReward(ATAdInfo atAdInfo) {
            GameAdLog.debug("GAD_Reward", "On earned reward by TopOn.");
            adEvent.getReward().track();
            if (showListener != null) {
                showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
            }
        }

        @Override
        public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
            GameAdLog.debug("GAD_Reward", "On reward ad video plat start by TopOn.");
            // The listener is read once into a local variable, so the null check and the call use
            // the same reference.
            GameAdShowListener listener = showListener;
            if (listener != null) {
                listener.onShow();
            }
            adEvent.showResult(true, atAdInfo.getNetworkFirmId()).track();
        }

        @Override
        public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
            GameAdLog.debug("GAD_Reward", "On reward ad video plat end by top on.");
        }

        @Override
        public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
            GameAdLog.error("GAD_Reward", StringBuilderHelper.newBuilder("On reward ad video play fail by top on. The error code = ").append(adError.getCode())
                    .append(",the error message = ").append(adError.getDesc()).toString());
            // Defaults to -1 when the code is not numeric, so the show event and listener still
            // get an int.
            int code = -1;
            try {
                code = Integer.parseInt(adError.getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
            adEvent.showResult(false, code).track();

            GameAdShowListener listener = showListener;
            if (listener != null) {
                listener.onShowFailed(code, adError.getDesc());
            }
        }

        @Override
        public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
            GameAdLog.debug("GAD_Reward", "On reward ad video closed by top on.");
            adEvent.close().track();
            // The next load starts before onClose reaches the game, so a show requested from
            // onClose may not find a ready ad.
            if (AdConfigHelper.canRewardPreload()) {
                GameAdLog.debug("GAD_Reward", "Auto load next reward ad by top on.");
                load();
            }
            GameAdShowListener listener = showListener;
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
            GameAdLog.debug("GAD_Reward", "On reward ad video clicked by top on.");
            adEvent.click().track();
            GameAdShowListener listener = showListener;
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            GameAdLog.debug("GAD_Reward", "On reward ad loaded successful by top on.");
            // If the manager was torn down mid-load, the result is dropped through resetLoading:
            // no listener call, and loaded is unchanged.
            if (context == null) {
                GameAdLog.error("GAD_Reward", "Internal ad was loaded,but context is null,maybe ad had bean destroy.");
                resetLoading();
                return;
            }

            loaded = true;
            onLoadSuccess();
            adEvent.loadTyped(loadType).track();
            // loading is cleared only after onLoadSuccess and the success event.
            loading = false;
            if (loadListener != null) {
                loadListener.onAdLoaded();
            }
        }

        @Override
        public void onRewardedVideoAdFailed(AdError adError) {
            // Defaults are used when adError is null or its code is not numeric. For example, a
            // code of "x1" gives -100 with an empty message.
            int code = -100;
            String message = "";
            try {
                if (adError != null) {
                    code = Integer.parseInt(adError.getCode());
                    message = adError.getDesc();
                }
            } catch (Exception e) {
                GameAdLog.error("GAD_Reward", "Can not get error code from adError,use default error code -100.");
            }

            GameAdLog.error("GAD_Reward", "On reward ad video failed by top on. The error code = "
                    + code + ", the error message = " + message);
            adEvent.loadError(code, message, loadType).track();
            // Cleared before any retry, so the retried load can set it again.
            loading = false;
            // A torn-down manager does not retry. The error goes straight to the listener and
            // loading state is reset.
            if (context == null) {
                GameAdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy by top on. Stop to retry.");
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(code, message);
                }
                resetLoading();
                return;
            }

            loaded = false;
            // When retry is enabled, the load listener goes with the retry so stopRetryLoad can
            // report the final error.
            if (RetrySwitch.getInstance().isRetryEnabled()) {
                retryLoad(code, message, loadListener);
            } else {
                if (loadListener != null) {
                    loadListener.onAdFailedToLoad(code, message);
                }
            }
        }
    }
}

/*
 * Loads and shows rewarded video ads through TVideoAd, reporting to the caller's load and show
 * listeners and to adEvent analytics. load() attaches whatever RewardAdListener setLoadListener
 * last created, so setLoadListener is expected to run first; show() later swaps the show listener
 * on that same object. Each load builds a fresh TVideoAd. shownAd remembers the one handed to
 * show(), so that an ad still on screen is not destroyed by a reload. After a close, the next ad
 * is loaded when AdConfigHelper.canRewardPreload() allows it.
 */
package com.transsion.gamead.proguard;

import android.app.Activity;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.ad.TVideoAd;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.GameAdRewardShowListener;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseReward;

public final class RewardAdManager extends BaseReward {

    /**
     * Recreated by every setLoadListener call and cleared by destroy(). Its loadListener and
     * showListener are what the TVideoAd callbacks reach.
     */
    private RewardAdListener adListener;
    private TVideoAd videoAd;
    /**
     * The ad passed to show(). It is kept apart from videoAd so that a load started while it is
     * displayed does not destroy it.
     */
    private TVideoAd shownAd;
    private GameAdLoadListener loadListener;

    @Override
    public final boolean isReady() {
        return videoAd != null && videoAd.hasAd();
    }

    @Override
    public final void destroy() {
        GameAdLog.debug("GAD_Reward", "On reward destroy by hs.");
        // The current ad is destroyed but the field keeps the reference. A load in flight is
        // tracked as rejected, and adListener is cleared.
        if (videoAd != null) {
            videoAd.destroy();
        }
        if (loading) {
            GameAdLog.debug("GAD_Reward", "Cancel loading reward by hs.");
            adEvent.loadRejected().track();
        }
        loading = false;
        adListener = null;
        super.destroy();
    }

    @Override
    public final void show(Activity activity, GameAdRewardShowListener listener) {
        new AnalyticsEvents.AdProgressTracker().reportProgress(225, "reward");
        GameAdLog.debug("GAD_Reward", "Call show reward ad by hs.");
        // The show listener is swapped on the existing adListener, the one the loaded TVideoAd was
        // built with, so show callbacks reach this call's listener.
        if (adListener != null) {
            adListener.setShowListener(listener);// 更新一下 callback
        }
        adEvent.callShow().track();
        // shownAd is recorded before show, so a load triggered from then on leaves this ad alone.
        shownAd = videoAd;
        videoAd.show(activity);
    }

    @Override
    protected final void load() {
        AdEventReporter.report(130, "reward");
        // loading is set before the context check, and the failure path clears it again.
        loading = true;
        String unitId = AdInitializer.get().rewardUnitId;
        // Without a context no request is made. The caller gets -30, and resetLoading() runs.
        if (context == null) {
            adEvent.userLoadFail(-30).track();
            new AnalyticsEvents.AdProgressTracker().reportProgress(131, "reward");
            if (loadListener != null)
                loadListener.onAdFailedToLoad(-30, "Can not get context,maybe reward is on destroy by hs.");
            loading = false;
            GameAdLog.error("GAD_Reward", "Can not get context,maybe reward is on destroy by hs.");
            resetLoading();
        } else {
            new AnalyticsEvents.AdProgressTracker().reportProgress(132, "reward");
            GameAdLog.debug("GAD_Reward", new StringBuilder().append("Call load reward ad by hs , ad unit id = ").append(unitId).toString());
            adEvent.callLoadType(loadType).track();
            // A new TVideoAd is built for every load, using the application context rather than an
            // Activity; the one before it is destroyed unless it is being shown.
            if (videoAd != null && videoAd != shownAd) {
                videoAd.destroy();
            }
            videoAd = new TVideoAd(context.getApplicationContext(), unitId);
            // The request body carries the current adListener. Later setShowListener calls on that
            // object still apply, but a later setLoadListener makes a new listener this ad never
            // sees.
            videoAd.setRequestBody(new TAdRequestBody.AdRequestBodyBuild().setAdListener(adListener).build());
            videoAd.loadAd();
        }
    }

    @Override
    protected final void setLoadListener(GameAdLoadListener listener) {
        // loadListener is also kept on the manager for the no-context failure in load(), and the
        // new RewardAdListener gets the same listener.
        loadListener = listener;
        adListener = new RewardAdListener();
        adListener.setLoadListener(listener);
    }

    // The shown ad is destroyed once it is done with, unless it is still the current one.
    private void releaseShownAd() {
        // After a close without preload, shownAd equals videoAd and is only forgotten here. It is
        // destroyed later by the next load() or by destroy().
        if (shownAd != null && shownAd != videoAd) {
            shownAd.destroy();
        }
        shownAd = null;
    }

    @Override
    protected final void stopRetryLoad(int errorCode, String errorMessage, GameAdLoadListener listener) {
        // Only logs and reports the given code and message to the listener, if there is one;
        // loading and loaded are left as they are.
        GameAdLog.error("GAD_Reward", "Retry much times! Stop to retry.");
        if (listener != null)
            listener.onAdFailedToLoad(errorCode, errorMessage);
    }

    private final class RewardAdListener extends TAdListener {

        private GameAdLoadListener loadListener;
        private GameAdRewardShowListener showListener;

        public final void setLoadListener(GameAdLoadListener listener) {
            loadListener = listener;
        }

        public final void setShowListener(GameAdRewardShowListener listener) {
            showListener = listener;
        }

        @Override
        public final void onLoad() {
            super.onLoad();
            GameAdLog.debug("GAD_Reward", "On load reward successful by hs.");
            // A load that completes after destroy is thrown away through resetLoading(); the load
            // listener is not told.
            if (context == null) {
                GameAdLog.error("GAD_Reward", "Reward ad was loaded,but context is null,maybe ad had bean destroy.");
                resetLoading();
            } else {
                // loaded and onLoadSuccess() are set before the listener is told, and loading is
                // cleared just before that.
                loaded = true;
                onLoadSuccess();
                adEvent.loadTyped(loadType).track();
                loading = false;
                if (loadListener != null)
                    loadListener.onAdLoaded();
            }
        }

        @Override
        public final void onError(TAdErrorCode tAdErrorCode) {
            int errCode;
            String errMsg;
            // A null error object is reported as -100 with an empty message.
            if (tAdErrorCode != null) {
                errCode = tAdErrorCode.getErrorCode();
                errMsg = tAdErrorCode.getErrorMessage();
            } else {
                errCode = -100;
                errMsg = "";
            }
            GameAdLog.error("GAD_Reward", new StringBuilder().append("On load reward error by hs , the error code = ").append(errCode).append(", the error message = ").append(errMsg).toString());
            // The failed TVideoAd is destroyed and dropped, so isReady() is false until a later
            // load succeeds.
            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }
            loading = false;
            adEvent.loadError(errCode, errMsg, loadType).track();
            // After destroy the listener still hears of the error, unlike a late success, and
            // resetLoading() ends the attempt without a retry.
            if (context == null) {
                GameAdLog.debug("GAD_Reward", "Can not get context,maybe reward is on destroy. Stop to retry.");
                if (loadListener != null)
                    loadListener.onAdFailedToLoad(errCode, errMsg);
                resetLoading();
            } else {
                loaded = false;
                // With retries on, retryLoad gets the error and the listener, and this callback
                // does not notify the listener itself.
                if (RetrySwitch.getInstance().isRetryEnabled()) {
                    retryLoad(errCode, errMsg, loadListener);
                } else if (loadListener != null) {
                    loadListener.onAdFailedToLoad(errCode, errMsg);
                }
            }
        }

        @Override
        public final void onClicked(int adSource) {
            GameAdLog.verbose("GAD_Reward", "On click reward ad by hs.");
            adEvent.click().track();
            if (showListener != null)
                showListener.onClick();
        }

        @Override
        public final void onRewarded() {
            super.onRewarded();
            GameAdLog.debug("GAD_Reward", "On get reward by hs.");
            adEvent.getReward().track();
            if (showListener != null)
                showListener.onUserEarnedReward(GameRewardItem.DEFAULT_REWARD);
        }

        @Override
        public final void onShow(int adSource) {
            if (showListener != null)
                showListener.onShow();
            GameAdLog.verbose("GAD_Reward", new StringBuilder().append("On show reward ad by hs. The ad source = ").append(adSource).toString());
            // The int ad source is turned into a string for the event.
            adEvent.showAdSource(adSource + "").track();
        }

        @Override
        public final void onShowError(TAdErrorCode tAdErrorCode) {
            super.onShowError(tAdErrorCode);
            GameAdLog.error("GAD_Reward", new StringBuilder().append("On play reward ad error by hs. The error code is ").append(tAdErrorCode.getErrorCode()).append(",error message = ").append(tAdErrorCode.getErrorMessage()).toString());
            adEvent.showResult(false, tAdErrorCode.getErrorCode()).track();
            // On a show error, the shown ad and the current ad are both destroyed and cleared
            // before the listener hears of the failure. No reload is started here.
            releaseShownAd();
            if (videoAd != null) {
                videoAd.destroy();
                videoAd = null;
            }
            if (showListener != null)
                showListener.onShowFailed(tAdErrorCode.getErrorCode(), tAdErrorCode.getErrorMessage());
        }

        @Override
        public final void onClosed(int adSource) {
            GameAdLog.verbose("GAD_Reward", "On close reward ad by hs.");
            adEvent.close().track();
            // releaseShownAd runs before the preload, so load() sees shownAd as null and destroys
            // the just-closed ad when it is still videoAd.
            releaseShownAd();
            if (AdConfigHelper.canRewardPreload()) {
                // loadType is reset to defaultLoadType for the automatic reload. The show
                // listener's onClose comes after the reload has started.
                loadType = defaultLoadType;
                GameAdLog.debug("GAD_Reward", "Auto load next reward ad by hs.");
                load();
            }
            if (showListener != null)
                showListener.onClose();
        }
    }
}

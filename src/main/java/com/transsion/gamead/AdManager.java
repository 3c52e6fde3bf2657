/*
 * Singleton that does the work behind AdHelper: it checks each interstitial and reward request,
 * reports analytics, and routes loads and shows to the online implementations from AdImplFactory
 * or to the offline ad from PsAdProvider. Interstitial and reward load and show requests pass
 * checkRequestPrecondition, which stops at the first failing rule and reports it to the listener
 * with a negative code. Interstitial loading picks among several listener strategies using the
 * config flags, the network state and the static loadMode, which a successful interstitial show
 * call resets to 0. App-open and native requests go through GameAdFactory, gated only by the ad
 * switch.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.BaseReward;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.proguard.AdEventReporter;
import com.transsion.gamead.proguard.AdImplFactory;
import com.transsion.gamead.proguard.RewardAdHandle;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.GameAdFactory;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.InterstitialAdHandle;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdManager {

    /**
     * Lazily created singleton; getInstance creates it under a lock with a second null check,
     * while runWithInstance and showNative create it without one.
     */
    private static volatile AdManager instance;

    /**
     * Shared interstitial load mode read by isInterstitialReady and loadInterstitialWithFallback;
     * the code here compares it with 0 and 1, and showInterstitial writes 0 before each show.
     */
    static int loadMode;

    /**
     * Last listener given to loadInterstitial, returned by getLoadListener; it is replaced on
     * every call, even when the request then fails its checks.
     */
    private GameAdLoadListener loadListener;

    /**
     * Callback through which AdHelper runs code against the singleton.
     */
    interface ManagerAction {

        void invoke(AdManager instance);

    }

    /**
     * Runs the action synchronously on the caller's thread; no thread switch happens here.
     */
    static void runWithInstance(ManagerAction action) {
        if (instance== null) {
            instance= new AdManager();
        }
        action.invoke(instance);
    }

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance== null) {
            synchronized (AdManager.class) {
                if (instance== null) {
                    instance= new AdManager();
                }
            }
        }
        return instance;
    }

    public final void showAppOpen(int maxLoadToShowSeconds, final GameAdLoadListener loadListener) {
        GameAdLog.debug("GAD_Open", "User request load open ad , the max load time = " + maxLoadToShowSeconds);

        //以确保获取到最上层的 Activity
        final Activity[] curActivity = new Activity[1];
        // The one-slot array is handed to the ActivityTracker and read only when the posted load
        // runs, so whatever the tracker has stored by then is used, and it is null if nothing was
        // stored.
        AdInitializer.get().application.registerActivityLifecycleCallbacks(new ActivityTracker(curActivity));
        //加载开屏
        SingleThreadPoolUtil.execute(new Runnable() {
            @Override
            public void run() {
                //切回主线程加载
                AdInitializer.get().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The switch is checked on the main thread when the load actually runs,
                        // after a pass through the single-thread pool, not when showAppOpen is
                        // called.
                        if (!isAdEnabled()) {
                            GameAdLog.warn("GAD_Open", "App open ad is closed.");
                            return;
                        }
                        GameAdFactory.getAppOpen().loadAd(curActivity[0], maxLoadToShowSeconds,  loadListener);
                    }
                });
            }
        });
    }

    /**
     * Stores the listener, then chooses a strategy. When the ad config is ready, the precondition
     * check and the 111/112 events are skipped; otherwise the check must pass first. In both cases
     * a config fetch in progress selects loadInterstitialPreferOffline, and no fetch selects
     * loadInterstitialWithFallback. Example: config not ready, check passes, no fetch running, so
     * event 111 is reported and loadInterstitialWithFallback runs.
     */
    final void loadInterstitial(Context context, GameAdLoadListener loadListener) {
        this.loadListener = loadListener;

        if (AdConfigHelper.adConfigReady) {
            GameAdLog.debug("GAD_Interstitial", "Preload interstitial.");
            if (!AdConfigHelper.adConfigFetching) {
                loadInterstitialWithFallback(context, loadListener);
            } else {
                loadInterstitialPreferOffline(context, loadListener);
            }
        } else {
            GameAdLog.debug("GAD_Interstitial", "User request load interstitial.");
            if (checkRequestPrecondition(context, null, loadListener, 1, 1)) {
                if (!AdConfigHelper.adConfigFetching) {
                    AdEventReporter.report(111, "interstitial");
                    loadInterstitialWithFallback(context, loadListener);
                } else {
                    AdEventReporter.report(112, "interstitial");
                    loadInterstitialPreferOffline(context, loadListener);
                }
            }
        }
    }

    /**
     * Rejects frequent requests first with -60, then runs the precondition check for a show,
     * records an ad state, and shows either the online or the offline interstitial.
     */
    final void showInterstitial(Activity activity, GameAdShowListener listener) {
        GameAdLog.debug("GAD_Interstitial", "User request show interstitial.");
        if (Utils.isRequestTooFrequent()) {
            GameAdLog.error("GAD_Interstitial", "You should not request advertisements too frequently.");
            if (listener != null) {
                listener.onShowFailed(-60, "You should not request advertisements too frequently.");
            }
            // SDK可能没有初始化
            if (AdInitializer.isInitialized()) {
                AdEventReporter.report(211, "interstitial");
            }
            return;
        }

        if (checkRequestPrecondition(activity, listener, null, 1, 2)) {
            new AnalyticsEvents.AdProgressTracker().reportProgress(210, "interstitial");
            final InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
            if (interstitial == null) {
                AdEventReporter.report(212, "interstitial");
                if (listener != null) {
                    listener.onShowFailed(-70, "Can not get interstitial impl object.");
                }
            } else {
                final AnalyticsEvents.InterstitialEvent stateEvent = new AnalyticsEvents.InterstitialEvent(AdInitializer.get().interstitialUnitId);
                final boolean adIsReady = ((BaseInterstitial) AdImplFactory.getInstance().getInterstitial()).isReady();
                final boolean psAdReady = PsAdProvider.getInstance().isReady();
                // State codes: online and offline both ready gives 1, only online 10, only offline
                // 20, neither -1; for example, an unready online ad with a ready offline ad tracks
                // 20.
                int state;
                if (adIsReady) {
                    state = psAdReady ? 1 : 10;
                } else {
                    state = psAdReady ? 20 : -1;
                }
                stateEvent.adState(state).track();

                final BaseInterstitial interstitial2 = (BaseInterstitial) interstitial;
                // The online ad is shown when it is ready or when the offline ad is not ready,
                // leaving the not-ready case to BaseInterstitial.show; only a ready offline ad
                // with an unready online ad goes to showOffline.
                if (interstitial2.isReady() || !PsAdProvider.getInstance().isReady()) {
                    // Both branches reset the shared loadMode to 0 before showing, which changes
                    // later isInterstitialReady and load decisions.
                    AdManager.loadMode =0;
                    new AnalyticsEvents.AdProgressTracker().reportProgress(213, "interstitial");
                    interstitial2.show(activity, listener);
                } else {
                    AdManager.loadMode =0;
                    new AnalyticsEvents.AdProgressTracker().reportProgress(213, "interstitial");
                    PsAdProvider.getInstance().showOffline(listener);
                }
            }
        }
    }

    /**
     * The listener receives precondition failures; if the factory returns no reward
     * implementation, nothing further is called and the listener gets no callback.
     */
    final void loadReward(Context context, GameAdLoadListener loadListener) {
        GameAdLog.debug("GAD_Reward", "User request to load reward.");
        if (checkRequestPrecondition(context, null, loadListener, 2, 1)) {
            new AnalyticsEvents.AdProgressTracker().reportProgress(110, "reward");
            RewardAdHandle mgr = AdImplFactory.getInstance().getReward();
            if (mgr != null) {
                ((BaseReward)mgr).load(context, loadListener);
            }
        }
    }

    final void showReward(Activity activity, GameAdRewardShowListener listener) {
        GameAdLog.debug("GAD_Reward", "User request show reward.");
        // As with reward loading, a missing implementation only reports event 212, and the
        // listener is not called.
        if (checkRequestPrecondition(activity, listener, null, 2, 2)) {
            new AnalyticsEvents.AdProgressTracker().reportProgress(210, "reward");
            RewardAdHandle mgr = AdImplFactory.getInstance().getReward();
            if (mgr == null) {
                AdEventReporter.report(212, "reward");
            } else {
                AdEventReporter.report(213, "reward");
                ((BaseReward)mgr).show(activity, listener);
            }
        }
    }

    /**
     * Readiness check without the context, main-thread or unit id checks of
     * checkRequestPrecondition and without analytics events; failures only log and return false.
     */
    final boolean isRewardReady() {
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Reward", "Please wait to sdk init.");
            return false;
        }
        if (!isAdEnabled()) {
            GameAdLog.error("GAD_Reward", "Ad switch was closed.");
            return false;
        }
        RewardAdHandle mgr = AdImplFactory.getInstance().getReward();
        if (mgr == null) {
            GameAdLog.error("GAD_Reward", "Can not get reward impl object.");
            return false;
        } else {
            return ((BaseReward)mgr).isReady();
        }
    }

    final boolean isInterstitialReady() {
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Interstitial", "Please wait to sdk init.");
            return false;
        }
        if (!isAdEnabled()) {
            GameAdLog.error("GAD_Interstitial", "Ad switch was closed.");
            return false;
        }
        // While the config is being fetched, a ready offline ad counts as well as a ready online
        // one.
        if (AdConfigHelper.adConfigFetching) {
            final InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
            if (interstitial == null) {
                GameAdLog.error("GAD_Interstitial", "Can not get interstitial impl object.");
                return false;
            }
            return ((BaseInterstitial) interstitial).isReady() || PsAdProvider.getInstance().isReady();
        } else {
            // Not fetching: with loadMode other than 1 and the network connected, only the online
            // ad counts, so loadMode 0, connected, online unready and offline ready returns false;
            // with loadMode 1 or no network, a ready offline ad counts too.
            if (loadMode != 1 && NetWorkStateManager.Holder.INSTANCE.connected) {
                final InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
                return interstitial != null && ((BaseInterstitial) interstitial).isReady();
            } else {
                final InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
                if (interstitial == null) {
                    GameAdLog.error("GAD_Interstitial", "Can not get interstitial impl object.");
                    return false;
                }
                return ((BaseInterstitial) interstitial).isReady() || PsAdProvider.getInstance().isReady();
            }
        }
    }

    public final GameAdLoadListener getLoadListener() {
        return loadListener;
    }

    /**
     * Both the global switch on AdInitializer and the switch from AdConfigHelper must be on.
     */
    static boolean isAdEnabled() {
        return AdInitializer.get().totalSwitch && AdConfigHelper.getAdSwitch();
    }

    /**
     * Load the offline ad first, then the online one.
     */
    private void loadInterstitialPreferOffline(final Context context, final GameAdLoadListener loadListener) {
        // With an offline ad present, the online load starts only from this listener's callbacks.
        // After an offline load the caller is told once and the online ad loads with no listener,
        // so the caller gets no second callback; after an offline failure the online load reports
        // to the caller.
        if (PsAdProvider.getInstance().hasOfflineAd()) {
            PsAdProvider.getInstance().setLoadListener(new GameAdLoadListener() {
                @Override
                public final void onAdLoaded() {
                    if (loadListener != null) {
                        loadListener.onAdLoaded();
                    }
                    loadOnlineInterstitial(context, null);
                }
                @Override
                public final void onAdFailedToLoad(int errCode, String errMessage) {
                    loadOnlineInterstitial(context, loadListener);
                }
            });
        } else {
            GameAdLog.secretDebug("GAD_Interstitial", "No offline ad,request online ad");
            loadOnlineInterstitial(context, loadListener);
        }
    }

    /**
     * 按网络状态与加载模式加载在线插屏，并配合离线广告
     */
    private void loadInterstitialWithFallback(final Context context, final GameAdLoadListener loadListener) {
        // Connected: a missing online implementation returns without calling the listener.
        if (NetWorkStateManager.Holder.INSTANCE.connected) {
            final InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
            if (interstitial == null) {
                return;
            }

            // Since && binds tighter than ||, this reads as online ready, or offline not ready
            // with loadMode not 0; example: loadMode 0 with neither ad ready fails this test and,
            // not being mode 1, reaches the InitialLoadListener branch.
            if (((BaseInterstitial) AdImplFactory.getInstance().getInterstitial()).isReady()
                    || !PsAdProvider.getInstance().isReady() && loadMode != 0) {
                final DirectLoadListener directLoadListener = new DirectLoadListener(loadListener);
                ((BaseInterstitial)interstitial).load(context, directLoadListener);

                // Any listener left on the offline provider by an earlier load is cleared.
                if (PsAdProvider.getInstance().hasOfflineAd()) {
                    PsAdProvider.getInstance().setLoadListener(null);
                }
            } else if (loadMode == 1) {
                // Reached only with the online ad unready, the offline ad ready and loadMode 1;
                // the online and offline listeners receive the same flag object, starting false.
                final AtomicBoolean hasLoaded = new AtomicBoolean(false);

                final GameAdLoadListener interstitialLoadListener = new TimedLoadListener(hasLoaded, loadListener);
                ((BaseInterstitial) interstitial).load(context, interstitialLoadListener);

                if (PsAdProvider.getInstance().hasOfflineAd()) {
                    PsAdProvider.getInstance().setLoadListener(new FallbackLoadListener(hasLoaded, loadListener));
                }
            } else {
                // Remaining cases, such as loadMode 0 with neither ad ready, or loadMode 0 with
                // only the offline ad ready; the offline listener is cleared as in the first
                // branch.
                final InitialLoadListener initialLoadListener = new InitialLoadListener(loadListener);
                ((BaseInterstitial) interstitial).load(context, initialLoadListener);

                if (PsAdProvider.getInstance().hasOfflineAd()) {
                    PsAdProvider.getInstance().setLoadListener(null);
                }
            }
        } else {
            // No network: the online load is still started, and both its listener and the offline
            // fallback listener get the same flag; the fallback is installed only when an offline
            // ad exists.
            final AtomicBoolean hasLoaded = new AtomicBoolean(false);

            final GameAdLoadListener interstitialLoadListener = new OfflineLoadCallback(hasLoaded, loadListener);
            final GameAdLoadListener fallbackLoadListener = new ShowFallbackListener(hasLoaded, loadListener);

            loadOnlineInterstitial(context, interstitialLoadListener);
            if (PsAdProvider.getInstance().hasOfflineAd()) {
                PsAdProvider.getInstance().setLoadListener(fallbackLoadListener);
            }
        }
    }

    /**
     * Does nothing when the factory has no implementation, so the listener, possibly null, is
     * never called.
     */
    private void loadOnlineInterstitial(final Context context, final GameAdLoadListener loadListener) {
        final InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
        if (interstitial != null) {
            ((BaseInterstitial) interstitial).load(context, loadListener);
        }
    }

    /**
     * On the main thread the native ad is released before returning; from any other thread the
     * release is posted to the main handler and happens later.
     */
    public final void closeNative() {
        //在主线程执行
        boolean isMainThread = (Thread.currentThread() == Looper.getMainLooper().getThread());
        if(isMainThread){
            closeNativeAd();
        }else{
            //在主线程post
            AdInitializer.get()
                .mainHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            closeNativeAd();
                        }
                    }
                );
        }
    }

    public final void showNative(GameNativeAdView adView, GameNativeAdViewBinder binder, GameAdShowListener listener) {
        GameAdLog.debug("GAD_Native", "User request to show native ad.");
        if (instance== null) {
            instance= new AdManager();
        }
        // With the switch off the listener is not called, so the caller gets no failure callback.
        if (!isAdEnabled()) {
            GameAdLog.warn("GAD_Native", "Native ad is closed while call show native.");
            return;
        }

        GameAdLog.debug("GAD_Native", "Chose chanel to show native ad.");
        GameAdFactory.getNative().bindAdView(adView, binder, listener);
    }

    private void closeNativeAd(){
        GameAdLog.debug("GAD_Native", "User want to closed native ad.");

        // With the switch off the native ad is not released.
        if(!isAdEnabled()) {
            return ;
        }
        GameAdFactory.getNative().release();
    }

    /**
     * @param adType 1 插屏，2 激励
     * @param event  1 用户加载，2 用户展示
     */
    private boolean checkRequestPrecondition(Context context, GameAdShowListener showListener, GameAdLoadListener loadListener,
                                             int adType, int event) {
        // Checks run in a fixed order and stop at the first failure: init -10, ad switch -40, null
        // context -30, off main thread -20, empty unit id -80; each failure calls whichever
        // listeners are non-null. The init failure comes before the event object exists, so it is
        // not tracked.
        if (!AdInitializer.isInitialized()) {
            GameAdLog.error("GAD_Info", "Please wait to sdk init.");
            //抛异常回调
            if (showListener != null) {
                showListener.onShowFailed(-10, "Wait to sdk init completed.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-10, "Wait to sdk init completed.");
            }
            return false;
        }

        AnalyticsEvents.BaseAdEvent adEvent = null;
        if (adType == 1) {
            adEvent = new AnalyticsEvents.InterstitialEvent();
        } else if (adType == 2) {
            adEvent = new AnalyticsEvents.RewardEvent();
        }

        // Every request past init is tracked as a user load or show before the remaining checks,
        // and a later failure adds a second, failing event. Example: a reward load off the main
        // thread tracks userLoad, then userLoadFail(-20).
        reportAdEvent(adEvent, event, -1);

        if (!isAdEnabled()) {
            GameAdLog.error("GAD_Info", "Ad switch was closed.");
            //抛异常回调
            if (showListener != null) {
                showListener.onShowFailed(-40, "Ad switch was closed.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-40, "Ad switch was closed.");
            }
            reportAdEvent(adEvent, event, -40);
            return false;

        }

        //校验  help类传入的Activity必须非空
        if (context == null) {
            GameAdLog.error("GAD_Info", "Context or Activity must be not null.");
            //抛异常回调
            if (showListener != null) {
                showListener.onShowFailed(-30, "Param must be not null.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-30, "Param must be not null.");
            }
            reportAdEvent(adEvent, event, -30);
            return false;
        }


        // Compares loopers, so a background thread with its own looper is still rejected.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            GameAdLog.error("GAD_Info", "You must call it in main thread.");
            //抛异常回调
            if (showListener != null) {
                showListener.onShowFailed(-20, "Must be called on the main UI thread!");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-20, "Must be called on the main UI thread!");
            }
            reportAdEvent(adEvent, event, -20);
            return false;
        }

        String adUnitId = null;

        // Any adType other than 1 or 2 leaves the id null, which fails the check below with -80.
        if (adType == 1) {
            adUnitId = AdInitializer.get().interstitialUnitId;
        } else if (adType == 2) {
            adUnitId = AdInitializer.get().rewardUnitId;
        }

        //广告id校验
        if (TextUtils.isEmpty(adUnitId)) {
            GameAdLog.error("GAD_Info", "Can not get ad unit id, please check.");
            //抛异常回调
            if (showListener != null) {
                showListener.onShowFailed(-80, "Ad unit id is not set.");
            }
            if (loadListener != null) {
                loadListener.onAdFailedToLoad(-80, "Ad unit id is not set.");
            }
            reportAdEvent(adEvent, event, -80);
            return false;
        }
        return true;
    }

    /**
     * errCode -1 marks the initial request event and any other value a failure with that code;
     * event types other than 1 and 2 report nothing.
     */
    private void reportAdEvent(AnalyticsEvents.BaseAdEvent adEvent, int type, int errCode) {
        //事件为空时不上报
        if (adEvent == null) {
            return;
        }

        if (errCode == -1) {
            if (type == 1) {
                adEvent.userLoad().track();
            }

            if (type == 2) {
                adEvent.userShow().track();
            }
        } else {
            if (type == 1) {
                adEvent.userLoadFail(errCode).track();
            }

            if (type == 2) {
                adEvent.userShowFail(errCode).track();
            }
        }
    }

}

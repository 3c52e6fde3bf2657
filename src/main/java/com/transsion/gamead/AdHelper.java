/*
 * Static entry points of the ad SDK that forward each request to a singleton. App-open calls go to
 * AppOpenAdController; interstitial, reward, native and activity-state calls go through AdManager;
 * destroy calls reach the implementations from AdImplFactory and the offline PsAdProvider. Most
 * methods wrap their work in AdManager.runWithInstance, which creates the manager if absent and
 * runs the action at once on the caller's thread, so these calls are synchronous unless the
 * manager itself switches threads. Banner creation and deep-link reporting bypass the manager
 * entirely.
 */
package com.transsion.gamead;

import android.app.Activity;
import android.content.Context;

import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.impl.BaseReward;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamead.policy.activity.ActivityStateManager;
import com.transsion.gamead.policy.activity.CPActivityInterface;
import com.transsion.gamead.proguard.AdImplFactory;
import com.transsion.gamead.proguard.RewardAdHandle;
import com.transsion.gamead.proguard.AppOpenAdController;
import com.transsion.gamead.proguard.DeeplinkReporter;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamead.proguard.InterstitialAdHandle;
import com.transsion.gamecore.util.SingleThreadPoolUtil;

public final class AdHelper {

    /**
     * 是否启用开屏广告
     * @param enabled 是否启用
     */
    public static void enableAppOpen(boolean enabled) {
        // Only writes the flag on the AdInitializer singleton; it neither loads nor destroys an
        // app-open ad by itself.
        AdInitializer.get().sdkEnabled = enabled;
    }

    /**
     * 加载开屏
     * @param context 上下文
     * @param listener 监听器
     */
    public static void loadAppOpenAd(Context context, OnOpenAppLoadListener listener) {
        // Delegates to the AppOpenAdController singleton, as do the show, ready and destroy calls
        // below; this path does not go through AdManager.
        AppOpenAdController.getInstance().load(context, listener);
    }

    /**
     * 显示开屏
     * @param activity activity
     * @param listener listener
     */
    public static void showAppOpenAd(Activity activity, OnOpenAppShowListener listener) {
        AppOpenAdController.getInstance().show(activity, listener);
    }

    /**
     * 开屏广告当前是否可用
     */
    public static boolean isOpenAppAdReady() {
        return AppOpenAdController.getInstance().isReady();
    }

    /**
     * 销毁开屏广告
     */
    public static void destroyAppOpenAd() {
        AppOpenAdController.getInstance().destroy();
    }

    /**
     * 准备打开的广告
     * @param maxLoadToShowSeconds 最长加载时间（秒）
     * @param loadListener         监听器
     */
    @Deprecated
    public static void showAppOpen(int maxLoadToShowSeconds, GameAdLoadListener loadListener) {
        // Routes to AdManager.showAppOpen, which tracks the top activity and loads on the main
        // thread after a hop through the single-thread pool.
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                instance
                    .showAppOpen(maxLoadToShowSeconds, loadListener);
            }
        });
    }

    /**
     * 加载激励广告
     *
     * @param context  上下文
     * @param listener 监听器
     */
    public static void loadReward(Context context, GameAdLoadListener listener) {
        // The action runs immediately on the caller's thread; AdManager.loadReward fails the
        // listener if the call is not on the main thread or the SDK is not ready.
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                instance.loadReward(
                    context,
                    listener
                );
            }
        });
    }

    /**
     * 展示激励广告
     *
     * @param activity 展示激励的页面
     * @param listener 展示激励的监听器
     */
    public static void showReward(Activity activity, GameAdRewardShowListener listener) {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                instance
                    .showReward( activity, listener);
            }
        });
    }

    /**
     * 激励是否已准备好
     */
    public static boolean isRewardReady() {
        // Uses getInstance rather than runWithInstance; returns false before SDK init, with the ad
        // switch closed, or with no reward implementation.
        return AdManager.getInstance().isRewardReady();
    }

    /**
     * 加载插屏
     *
     * @param context 上下文
     * @param listener 监听器
     */
    public static void loadInterstitial(Context context, GameAdLoadListener listener) {
        // Called directly on the singleton; AdManager stores this listener as its current load
        // listener before any check runs.
        AdManager.getInstance().loadInterstitial(context, listener);
    }

    /**
     * 插屏广告可用
     * @return true为可用，false为不可用
     */
    public static boolean isInterstitialReady() {
        // The answer depends on config fetching, network state and load mode, and may count a
        // ready offline ad, see AdManager.isInterstitialReady.
        return AdManager.getInstance().isInterstitialReady();
    }

    /**
     * 展示插屏
     *
     * @param activity activity
     * @param listener 监听器
     */
    public static void showInterstitial(Activity activity, GameAdShowListener listener) {
        // Shows the online interstitial when it is ready or when no offline ad is ready, otherwise
        // the offline one from PsAdProvider.
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                instance
                    .showInterstitial(activity, listener);
            }
        });
    }

    /**
     * 销毁插屏
     */
    public static void destroyInterstitial() {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
        // The implementation object from the factory is cast to BaseInterstitial to reach destroy;
        // a null implementation is skipped.
        InterstitialAdHandle interstitial = AdImplFactory.getInstance().getInterstitial();
        if (interstitial != null) {
            ((BaseInterstitial)
                interstitial)
                .destroy();
        }
        
        // The offline provider is destroyed even when no online interstitial implementation
        // exists.
        PsAdProvider.getInstance().destroy();
            }
        });
    }

    /**
     * 销毁激励
     */
    public static void destroyReward() {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                      // Unlike destroyInterstitial, only the online reward implementation is
                      // destroyed; the offline provider is not touched.
                      GameAdLog.debug(
        "GAD_Reward",
        "User request to destroy reward.");

        RewardAdHandle mgr = AdImplFactory.getInstance().getReward();
        if (mgr != null) {
            ((BaseReward)
                mgr)
                .destroy();
        }
            }
        });
    }

    /**
     * 加载原生广告
     * @param listener 监听器
     */
    public static void loadNative(GameAdLoadListener listener) {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                      GameAdLog.debug(
        "GAD_Native",
        "User request to load native.");
        // The load itself runs as a NativeLoadTask on the single-thread pool, so this method
        // returns before loading starts or finishes.
        SingleThreadPoolUtil.submit(new NativeLoadTask(
            instance
                , listener));
            }
        });
    }

    /**
     * 展示一个广告
     *
     * @param adView 原生广告view
     * @param binder 关于广告布局view绑定关系，结构参考 {@link GameNativeAdViewBinder}
     * @param listener 监听器
     */
    public static void showNative(GameNativeAdView adView, GameNativeAdViewBinder binder, GameAdShowListener listener) {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                // If the ad switch is off, AdManager returns without binding the view or calling
                // the listener.
                instance.showNative(
                      adView,
                      binder,
                        listener);
            }
        });
    }

    /**
     * 关闭原生广告
     */
    public static void closeNative() {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                // AdManager releases the native ad on the main thread, posting the release when
                // called from another thread.
                instance
                    .closeNative();
            }
        });
    }

    /**
     * 结束活动
     * @param activityName 活动名
     * @param value 结束时传入的值
     */
    public static void endActivity(String activityName, int value) {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                // The shared interface from ActivityStateManager is cast back to
                // ActivityStateManager to reach endActivity.
                CPActivityInterface activityInterface = ActivityStateManager.getInterface();
                ((ActivityStateManager) activityInterface).endActivity(activityName, value);
            }
        });
    }

    /**
     * 监听活动开始
     * @param listener 监听器
     */
    public static void listenerActivityStart(CPActivityInterface.StartActivityInterface listener) {
        AdManager.runWithInstance(new AdManager.ManagerAction() {
            @Override
            public final void invoke(AdManager instance) {
                // Same cast as in endActivity, here to register the start listener.
                CPActivityInterface activityInterface = ActivityStateManager.getInterface();
                ((ActivityStateManager) activityInterface).listenerActivityStart(listener);
            }
        });
    }

    /**
     * 创建banner对象
     * @param activity activity
     * @return {@link TGBannerView}
     */
    public static TGBannerView newInstanceTGBannerView(Activity activity) {
        // Plain construction with the given activity; no SDK state or ad switch is checked here.
        return new TGBannerView(activity);
    }

    /**
     * 主动触发DeepLink事件上报
     */
    public static void reportDeepLink() {
        GameAdLog.info(
            "GAD_DLink",
            "User request report deep link event by self."
        );
        // Called directly, without the init, switch or thread checks that AdManager applies.
        DeeplinkReporter.reportDeeplink();
    }

}

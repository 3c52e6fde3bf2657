/*
 * Drives one ad slot through a single load cycle and relays the resulting events to the app.
 * loadAd resolves the slot's cloud configuration, then either fails early (missing config, show
 * limit reached, no network and no local source) or starts a network request through AdLoader2
 * along with an overall timeout timer and a fill timer. A network failure or the fill timer
 * expiring switches to the local cache, then to default ads, and onLoadError reports an error once
 * no source can still deliver. All paths share adState, whose values 2 through 8 make
 * isLoadingOrDone true, so only the first result of a cycle gets through. Subclasses supply the ad
 * list and get hooks, while WeakAdListener wraps the app's listener with tracking and show
 * counting.
 */
package com.cloud.hisavana.sdk;

import android.text.TextUtils;

import com.cloud.hisavana.sdk.api.adx.TBannerView;
import com.cloud.hisavana.sdk.api.config.AdManager;
import com.cloud.hisavana.sdk.api.listener.AdListener;
import com.cloud.hisavana.sdk.api.request.AdRequest;
import com.cloud.hisavana.sdk.common.athena.AthenaTracker;
import com.cloud.hisavana.sdk.common.bean.TaNativeInfo;
import com.cloud.tornetra.sdk.DefaultDBManager;
import com.cloud.tornetra.sdk.common.constant.Constants;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.util.DefaultConfig;
import com.cloud.hisavana.sdk.common.util.TrackingUtil;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;
import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO;
import com.cloud.hisavana.sdk.manager.NetStateManager;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.cloud.sdk.commonutil.util.CommonLogUtil;
import com.cloud.sdk.commonutil.util.DBWorkThread;
import com.cloud.sdk.commonutil.util.DeviceUtil;
import com.cloud.sdk.commonutil.util.Preconditions;
import com.cloud.sdk.commonutil.util.RecordLog;
import com.cloud.sdk.commonutil.util.RunTimer;
import com.transsion.core.CoreUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses implement onAdsResponse for network results, onAdsFilled for the list that wins, and
 * getAds, which tracking, show reporting and getOfflineAdFlag read back.
 */
public abstract class BaseAd {
    /**
     * Exposed through getAdListener and used internally for every result; it holds this object
     * only through a weak reference and forwards to adListener after its own tracking, so app code
     * keeping it does not keep the ad reachable.
     */
    protected final WeakAdListener wrappedListener;
    /**
     * The loader reports network results here; this listener also refers back to this object only
     * weakly.
     */
    private final AdResponseListener responseListener;
    private final AdLoader2 adLoader;

    /**
     * 代码位ID
     */
    protected String codeSeatId;
    /**
     * 代码位类型
     */
    protected int codeSeatType;
    /**
     * 全局请求ID
     */
    protected String requestId;
    /**
     * 交易唯一标识
     */
    protected String triggerId;
    /**
     * 游戏名称
     */
    protected String gameName;
    /**
     * 游戏场景
     */
    protected String gameScene;
    /**
     * 扩展信息
     */
    protected Map<String, Object> extInfo;
    /**
     * 云控配置信息
     */
    protected volatile ConfigCodeSeatDTO codeSeat;
    /**
     * 请求超时时长，默认 1 分钟
     */
    private int scheduleTime = 60 * 1000;
    /**
     * 请求类型
     */
    protected int requestType = 1;
    private boolean preloadEnabled;
    /**
     * 广告不同状态
     */
    protected volatile int adState = 0;
    /**
     * 请求超时定时器
     */
    private final RunTimer timeoutTimer = new RunTimer();
    /**
     * 云端填充超时后转为加载缓存的定时器
     */
    private final RunTimer fillTimer = new RunTimer();
    /**
     * Show callbacks still to forward before adState becomes 6; starts at 1 and is changed by
     * setShowCount.
     */
    private final AtomicInteger showCount = new AtomicInteger(1);

    /**
     * Upper bound on ads per load: sent in the request, passed to the cache and default lookups,
     * and used to trim network responses.
     */
    protected int adCount = 1;
    protected boolean biddingMode;
    /**
     * When true, destroy skips the tracking event for an abandoned load.
     */
    protected boolean fromCache;

    protected int requestPriority;
    /**
     * Taken from AdRequest.isPrior and sent as the request bean's supportEw flag.
     */
    protected boolean priorityRequest;

    /**
     * Selects the callback thread: when true, results are delivered on DBWorkThread and loading
     * does not wait for a config lookup; otherwise results go to the main thread.
     */
    private boolean asyncCallback;

    /**
     * Guard against starting the cache or default lookup twice in one cycle; resetLoadState clears
     * both at each load.
     */
    private volatile boolean cacheLoading = false;
    private volatile boolean defaultLoading = false;
    /**
     * cacheStatus is the last cache lookup's status, reported with errors by
     * WeakAdListener.onError; fillStatus holds the default lookup's status when it returned
     * nothing usable.
     */
    private volatile String cacheStatus;
    private volatile String fillStatus;
    /**
     * Set in each onConfigLoaded to a trigger net-state constant; it selects offline handling and
     * is sent in requests and tracking.
     */
    private int networkState;

    protected boolean autoPlay = true;
    /**
     * 离线广告开关
     */
    protected volatile boolean offlineAdEnable = false;
    /**
     * Taken from the config's local offline cache count and sent in the request bean.
     */
    protected int cacheAdCount = 0;

    /**
     * -1 means use the config's fill timeout; a value of 0 or more set through
     * setFillTimeoutDuration overrides it.
     */
    private int fillTimeoutDuration = -1;
    /**
     * Start of the current load, the base for every fill duration sent to tracking.
     */
    protected volatile long loadStartTime;
    /**
     * Fires scheduleTime ms after the timer starts; it cancels the fill timer so no cache lookup
     * begins afterwards, then goes through wrappedListener.onTimeOut, which sets adState to 7 and
     * so blocks any later result.
     */
    private final RunTimer.TimeOutCallback timeoutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            fillTimer.cancelTimeTask();
            AdListener listener = wrappedListener;
            if (listener != null) {
                listener.onTimeOut();
            }
        }
    };
    /**
     * Fires when the network request has not filled within the fill timeout and starts the cache
     * lookup while the request keeps running.
     */
    private final RunTimer.TimeOutCallback cloudLoadTimeoutCallback = new RunTimer.TimeOutCallback() {
        @Override
        public void isTimeOut() {
            Logger.getInstance().w("BaseAd", "cloudLoadTimeOutCallback isTimeOut");
            tryLoadCache();
        }
    };
    /**
     * The app's listener, distinct from wrappedListener; destroy clears it, after which wrapped
     * callbacks forward nothing.
     */
    private AdListener adListener;
    protected AdRequest adRequest;
    /**
     * Network request progress: 0 idle, 1 in flight, 2 failed. defaultFillState holds the same
     * values for the cache or default lookup, and onLoadError waits while the other source is
     * still at 1.
     */
    protected volatile int cacheFillState = 0;
    protected volatile int defaultFillState = 0;


    public BaseAd(int codeSeatType, String codeSeatId) {
        this.codeSeatType = codeSeatType;
        this.codeSeatId = codeSeatId;

        responseListener = new WeakResponseListener(this);
        wrappedListener = new WeakAdListener(this);
        adLoader = new AdLoader2(codeSeatId);
        adLoader.setResponseListener(responseListener);
    }

    public String getCodeSeatId() {
        return codeSeatId;
    }

    /**
     * Called by WeakResponseListener with network ads and fillStage 1; the list holds at most
     * adCount ads when trimming succeeds.
     */
    protected abstract void onAdsResponse(List<AdsDTO> ads, int fillStage);

    /**
     * Called with the winning list just before the load or bidding callback.
     */
    protected abstract void onAdsFilled(List<AdsDTO> ads);

    protected abstract List<AdsDTO> getAds();

    /**
     * Called from setAdRequest only when the request's info value is above 0.
     */
    protected void onInfoReceived(double info) {
        //no op
    }

    /**
     * 0 is treated as 1, so at least one show is forwarded; e.g. setShowCount(2) lets two show
     * callbacks through, and the second sets adState to 6.
     */
    protected void setShowCount(int showCount) {
        if (showCount == 0) {
            showCount = 1;
        }
        AtomicInteger counter = this.showCount;
        if (counter != null) {
            counter.set(showCount);
        }
    }

    /**
     * get
     * Gets the Listener that provides the ad status callback.
     *
     * @return AdListener
     */
    public AdListener getAdListener() {
        // Returns the wrapping listener, not the one passed to setAdListener.
        return wrappedListener;
    }

    /**
     * set
     * Set the listener of the event that provides the ad
     *
     * @param adListener AdListener
     */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    protected void onClickHook() {
    }

    protected void onShowHook() {
    }

    protected void onCloseHook() {
    }

    /**
     * 广告出错回调，子类可以在这里做一些处理
     *
     * @param adError 错误信息
     */
    protected void onErrorHook(TaErrorCode adError) {
    }

    /**
     * 广告超时回调，子类可以在这里做一些处理
     */
    protected void onTimeoutHook() {
        // Forwards the timeout straight to the app listener; WeakAdListener.onTimeOut has already
        // set adState to 7 and tracked it.
        AdListener listener = adListener;
        if (listener != null) {
            Logger.getInstance().d("ssp", "onTimeOut");
            listener.onTimeOut();
        }
    }

    protected void onLoadStart() {
    }

    /**
     * 开始load 广告
     */
    public void loadAd() {
        // Runs on the main thread. A call while loading (1) or after destroy (8) is only tracked,
        // with 4011 or 4012, and ignored; any other state, a finished one included, starts a new
        // cycle.
        Preconditions.runOnMainThread(new Preconditions.Callback() {
            @Override
            public void onRun() {
                if (adState == 1 || adState == 8) {
                    Logger.getInstance().d("ssp_splash", "current object is loading or destroyed");
                    AthenaTracker.trackMediaCallRequest(false, codeSeatType, triggerId, codeSeatId, adCount, networkState, gameName, gameScene, extInfo, adState == 1 ? 4011 : 4012);
                    return;
                }
                loadStartTime = System.currentTimeMillis();
                adState = 1;
                onLoadStart();
                // An id given through setAdRequest with the hisa- prefix is kept (it was stored
                // without the prefix); otherwise a new triggerId is generated for this load. The
                // same rule applies to requestId below.
                if (adRequest == null || adRequest.getTriggerId() == null || !adRequest.getTriggerId().startsWith("hisa-")) {
                    triggerId = TrackingUtil.getTriggerId();
                }
                if (adRequest == null || adRequest.getRequestId() == null || !adRequest.getRequestId().startsWith("hisa-")) {
                    requestId = DeviceUtil.getUUID();
                }
                loadAdInternal();
            }
        });
    }

    /**
     * Clears the cache and default flags first, so a reload can use both fallbacks again. With
     * config ready the slot is read at once; otherwise the lookup runs on DBWorkThread. With
     * asyncCallback the load goes on at once with no config and the lookup later only replaces
     * codeSeat; without it the load waits for the lookup.
     */
    protected void loadAdInternal() {
        resetLoadState();
        boolean initReady = ConfigManager.getInstance().isConfigInit();
        Logger.getInstance().d("ssp", "loadAdInternal isConfigInit " + initReady);
        if (initReady) {
            ConfigCodeSeatDTO config = ConfigManager.getInstance().getCodeSeat(codeSeatId);
            onConfigLoaded(config);
        } else {
            if (asyncCallback) {
                onConfigLoaded(null);
            }
            DBWorkThread.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    final ConfigCodeSeatDTO config = ConfigManager.getInstance().getCodeSeat(codeSeatId);
                    Preconditions.runOnMainThread(new Preconditions.Callback() {
                        @Override
                        public void onRun() {
                            if (asyncCallback) {
                                codeSeat = config;
                            } else {
                                onConfigLoaded(config);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Decides how the load proceeds from the config and network state. A missing slot fails when
     * config is initialized, and otherwise a default config is built. A show limit of -1 means
     * unlimited; e.g. limit 5 with 5 shows already fails with ERROR_AD_IMPRESSION_LIMIT. Offline,
     * only the cache or default path can fill; online, the network request starts with both
     * timers.
     */
    private void onConfigLoaded(ConfigCodeSeatDTO config) {
        Logger.getInstance().d("BaseAd", "current load -----> code seat id is :" + getCodeSeatId());
        // 1 表示无网络
        networkState = NetStateManager.checkNetworkState() ? Constants.TriggerNetState.TRIGGER_NET : Constants.TriggerNetState.TRIGGER_NO_NET;
        codeSeat = config;
        offlineAdEnable = config != null && config.isOfflineAdEnable();
        // The config's slot type replaces the constructor's; without config the current type
        // stays.
        codeSeatType = config == null ? codeSeatType : config.getCodeSeatType().intValue();
        // Tracked with reason 0 before any failure check, so each accepted load is counted once.
        AthenaTracker.trackMediaCallRequest(
                offlineAdEnable, codeSeatType, triggerId, codeSeatId,
                adCount, networkState, gameName, gameScene, extInfo, 0);
        // if no config, create default config
        if (config == null) {
            Logger.getInstance().d("ssp", "当前代码位不存在 ----->" + codeSeatId);
            if (ConfigManager.getInstance().isConfigInit()) {
                AdListener wrap = wrappedListener;
                if (wrap != null) {
                    wrap.onError(TaErrorCode.ERROR_AD_UNIT_CONFIG_IS_EMPTY);
                }
                return;
            } else {
                Logger.getInstance().d("ssp", "当前代码位不存在 -----> 构建默认云控发起广告请求");
                ConfigCodeSeatDTO configCodeSeatDTO = new ConfigCodeSeatDTO();
                configCodeSeatDTO.setCodeSeatId(codeSeatId);
                configCodeSeatDTO.setCodeSeatType(codeSeatType);
                configCodeSeatDTO.setOfflineAdEnable(offlineAdEnable);
                config = DefaultConfig.INSTANCE.buildDefaultConfig(configCodeSeatDTO);
                codeSeat = config;
            }
        }
        cacheAdCount = config.getLocalOfflineAdCacheCount();

        if (AdManager.isDebug()) {
            String msg = String.format(
                    CoreUtil.getContext().getString(R.string.ssp_log_msg1),
                    config.isOfflineAdEnable(),
                    config.getAdShowCountLimit(),
                    config.getCurrentShowTimes(),
                    config.getCarouselTime(),
                    config.getCarouselCount()
            );
            RecordLog.LogMsg(msg, RecordLog.LOG_CODE1);
            CacheAdManager.getInstance().logCacheInfo(codeSeatId, networkState == Constants.TriggerNetState.TRIGGER_NO_NET);
        }
        if (config.getAdShowCountLimit().intValue() > -1
                && config.getCurrentShowTimes() >= config.getAdShowCountLimit().intValue()) {
            Logger.getInstance().d("ssp",
                    "当前代码位展示次数达到上限 ----- 已展示次数=" + config.getCurrentShowTimes() + "  展示上限=" + config.getAdShowCountLimit());
            AdListener wrap = wrappedListener;
            if (wrap != null) {
                wrap.onError(TaErrorCode.ERROR_AD_IMPRESSION_LIMIT);
            }
        } else {
            if (networkState == Constants.TriggerNetState.TRIGGER_NO_NET) {
                Logger.getInstance().d("ssp", "judge load offline, isOfflineAdEnable " + config.isOfflineAdEnable());
                // The overall timeout also bounds the offline lookup; tryLoadCache chooses offline
                // cache or default ads, and if neither can start the network error is reported.
                startTimeoutTimer();
                if (tryLoadCache()) {
                    return;
                }
                AdListener wrap = wrappedListener;
                if (wrap != null) {
                    wrap.onError(TaErrorCode.ERROR_NETWORK_NOT_CONNECTED);
                }
                return;
            }
            // cacheFillState 1 marks the request in flight, so a cache or default failure waits
            // for it in onLoadError.
            if (adLoader.loadAd(buildImpBean(), codeSeat)) {
                cacheFillState = 1;
                startTimeoutTimer();
                //开始计时器
                int fillDuration = fillTimeoutDuration >= 0 ? fillTimeoutDuration : config.getFillTimeoutDuration();
                Logger.getInstance().d("BaseAd", "fillTimeoutDuration is " + fillTimeoutDuration);
                if (fillDuration == 0) {
                    tryLoadCache();
                } else {
                    startFillTimer(fillDuration);
                }
            } else {
                // The loader did not start a request, so no response will arrive and the error
                // ends the cycle.
                wrappedListener.onError(TaErrorCode.ERROR_UNKNOWN);
            }
        }
    }

    private void startTimeoutTimer() {
        // Cancels any earlier task first so only one timeout is pending.
        timeoutTimer.cancelTimeTask();
        timeoutTimer.setTimeOutCallback(timeoutCallback);
        timeoutTimer.setScheduleTime(scheduleTime);
        timeoutTimer.runTimerTask();
    }

    private void cancelTimeoutTimer() {
        timeoutTimer.cancelTimeTask();
    }

    private void startFillTimer(int fillTimeout) {
        // A negative duration starts no timer, leaving the cache lookup to a network failure.
        if (fillTimeout < 0) {
            return;
        }
        fillTimer.cancelTimeTask();
        fillTimer.setTimeOutCallback(cloudLoadTimeoutCallback);
        fillTimer.setScheduleTime(fillTimeout);
        fillTimer.runTimerTask();
    }

    /**
     * 广告展示上报，未传入广告时取第一个广告，离线广告不上报
     */
    private void reportAdShown(AdsDTO adsDTO) {
        if (adsDTO == null) {
            List<AdsDTO> adsDTOList = getAds();
            if (adsDTOList == null || adsDTOList.isEmpty()) {
                return;
            }
            adsDTO = adsDTOList.get(0);
        }
        if (adsDTO == null) {
            return;
        }
        if (!adsDTO.isOfflineAd()) {
            CacheAdManager.getInstance().onAdShown(adsDTO);
        }

    }

    /**
     * Picks the event from the first ad's source: DEFAULT_AD goes to the default-fill event with
     * only ids and duration; anything else, null or empty data (source 0) included, goes to the
     * general event with net state, both statuses and the error code.
     */
    private void trackFilling(List<AdsDTO> data, long duration, String fillStatus, int fillErrorCode) {
        int source = 0;
        if (data != null && data.size() > 0) {
            AdsDTO adsDTO = data.get(0);
            if (adsDTO != null) {
                source = adsDTO.getSource();
            }
        }
        // source 4 为默认广告
        if (source == Constants.FillingSource.DEFAULT_AD) {
            AthenaTracker.trackDefaultAdFillingResult(data, triggerId, codeSeatId, duration);
        } else {
            AthenaTracker.trackAdFillingResult(data, triggerId, networkState, fillStatus, fillErrorCode, duration, codeSeatId, offlineAdEnable, this.fillStatus);
        }
    }

    /**
     * bidding ad loaded
     *
     * @param ads
     */
    protected void onBiddingSuccess(List<AdsDTO> ads) {
        // Timers are cancelled before the state check, so even a late call stops them. adState
        // becomes 2 even when ads are empty or no app listener is set, and in that case no
        // callback is made. The bid carries the first ad's price in USD with triggerId as the
        // bidding token.
        cancelTimeoutTimer();
        fillTimer.cancelTimeTask();
        if (isLoadingOrDone()) {
            return;
        }
        adState = 2;
        AdListener listener = adListener;
        if (ads != null && !ads.isEmpty() && listener != null) {
            onAdsFilled(ads);
            AdsDTO adsDTO = ads.get(0);
            adState = 2;
            BidInfo biddingInfo = new BidInfo();
            biddingInfo.setPrice(adsDTO.getFirstPrice());
            biddingInfo.setCodeSeatId(codeSeatId);
            biddingInfo.setAdCreativeId(adsDTO.getAdCreativeId());
            biddingInfo.setBiddingToken(triggerId);
            biddingInfo.setCurrency(Constants.CURRENCY.USD);
            listener.onBiddingSuccess(biddingInfo);
        }
    }

    /**
     * Ignored unless adState is 0 or 1, so only the first of the network, cache or default results
     * is delivered.
     */
    public void onAdLoaded(List<AdsDTO> ads, List<TaNativeInfo> taNativeInfos) {
        if (isLoadingOrDone()) {
            return;
        }
        cancelTimeoutTimer();
        fillTimer.cancelTimeTask();
        adState = 4;
        onAdsFilled(ads);
        if (taNativeInfos != null) {
            onNativeInfoLoaded(taNativeInfos);
            // wrappedListener tracks the fill duration from loadStartTime before calling the app
            // listener; each successful fill then also calls
            // CloudConfigRequester.requestConfig(3).
            wrappedListener.onAdLoaded(taNativeInfos);
        } else {
            wrappedListener.onAdLoaded();
        }
        Logger.getInstance().d("ssp", "onAdLoaded");
        CloudConfigRequester.getInstance().requestConfig(3);
    }

    protected void onNativeInfoLoaded(List<TaNativeInfo> taNativeInfos) {

    }

    /**
     * Applies the parameters of the ad request.
     *
     * @param adRequest
     */
    public void setAdRequest(AdRequest adRequest) {
        // Null is ignored. The hisa- prefix is removed from both ids, while loadAd checks the
        // prefix on the request itself to decide whether to keep them. scheduleTime above 0,
        // requestType other than -1 and info above 0 override the defaults; other values leave
        // them as they are.
        if (null == adRequest) {
            return;
        }
        this.adRequest = adRequest;
        String requestId = adRequest.getRequestId();
        if (!TextUtils.isEmpty(requestId)) {
            this.requestId = requestId.replace("hisa-", "");
        }
        if (adRequest.getScheduleTime() > 0) {
            this.scheduleTime = adRequest.getScheduleTime();
        }
        if (adRequest.getRequestType() != -1) {
            this.requestType = adRequest.getRequestType();
        }
        this.priorityRequest = adRequest.isPrior();
        String triggerId = adRequest.getTriggerId();
        if (!TextUtils.isEmpty(triggerId)) {
            setTriggerId(triggerId.replace("hisa-", ""));
        }
        if (adRequest.getInfo() > 0.0) {
            onInfoReceived(adRequest.getInfo());
        }
    }

    /**
     * 设置代码位ID
     *
     * @param codeSeatId 代码位id
     */
    public void setCodeSeatId(String codeSeatId) {
        // The loader gets the new id too, since the constructor gave it the earlier one.
        this.codeSeatId = codeSeatId;
        adLoader.setCodeSeatId(codeSeatId);
    }

    /**
     * 设置游戏信息
     *
     * @param gameName  游戏名臣
     * @param gameScene 游戏场景
     * @param extInfo   自定义参数
     */
    public void setGameInfo(String gameName, String gameScene, Map<String, Object> extInfo) {
        // Ignored while loading or destroyed, so the values used by the current cycle do not
        // change partway through it.
        if (adState == 1 || adState == 8) {
            return;
        }
        this.gameName = gameName;
        this.gameScene = gameScene;
        this.extInfo = extInfo;
    }

    /**
     * 获取扩展信息
     *
     * @return
     */
    public Map<String, Object> getExtInfo() {
        return extInfo;
    }

    /**
     * -1 when there is no first ad, 1 if it is an offline ad, 0 otherwise.
     */
    public int getOfflineAdFlag() {
        if (getAds() == null || getAds().size() <= 0 || getAds().get(0) == null) {
            return -1;
        }
        return getAds().get(0).isOfflineAd() ? 1 : 0;
    }

    /**
     * 获取游戏名称
     *
     * @return 返回游戏名称
     */
    public String getGameName() {
        return gameName;
    }

    /**
     * 获取游戏场景
     *
     * @return
     */
    public String getGameScene() {
        return gameScene;
    }

    /**
     * 获取 AdRequest
     *
     * @return AdRequest
     */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    /**
     * 设置是否支持预加载，默认不支持
     *
     * @param preloadEnabled
     */
    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    /**
     * 获取 是否支持预加载
     *
     * @return true 支持，false 不支持
     */
    public boolean getPreloadEnabled() {
        return preloadEnabled;
    }

    /**
     * Judgment status is needed
     *
     * @return true ad is load or ad has reply
     */
    protected boolean isLoadingOrDone() {
        // adState values set in this class: 0 new, 1 loading, 2 bidding filled, 3 bidding failed,
        // 4 loaded, 5 failed, 6 show count used up, 7 timed out, 8 destroyed. Only 0 and 1 give
        // false, which is how every result path acts at most once per cycle.
        if (adState == 7
                || adState == 2
                || adState == 3
                || adState == 4
                || adState == 5
                || adState == 8
                || adState == 6
        ) {
            Logger.getInstance().d("ssp", "The loadAd call have delivered,current status is: " + adState);
            return true;
        }
        return false;
    }

    /**
     * 对象资源释放
     */
    protected void destroy() {
        // adState is still read as 1 before it becomes 8 at the end, so a load abandoned here is
        // tracked with 4010 and its elapsed time unless the ad came from cache.
        adLoader.destroy();
        cancelTimeoutTimer();
        fillTimer.cancelTimeTask();
        resetLoadState();
        adListener = null;
        RecordLog.destroy();
        if (!fromCache && adState == 1) {
            long fillDurationMs = System.currentTimeMillis() - loadStartTime;
            trackFilling(null, fillDurationMs, null, 4010);
        }
        adState = 8;
    }

    public boolean isDestroyed() {
        return adState == 8;
    }

    public boolean isLoading() {
        return adState == 1;
    }

    public void setBiddingMode(boolean biddingMode) {
        // Same guard as setGameInfo: the mode cannot change during a load or after destroy.
        if (adState == 1 || adState == 8) {
            return;
        }
        this.biddingMode = biddingMode;
    }


    /**
     * Snapshots the current fields into a new request bean stamped with the current time; used for
     * the network request and again for each local ad by buildImpBeans.
     */
    protected AdxImpBean buildImpBean() {
        AdxImpBean impBean = new AdxImpBean();
        impBean.adt = codeSeatType;
        impBean.pmid = codeSeatId;
        impBean.mAdCount = adCount;
        impBean.requestId = requestId;
        impBean.requestType = requestType;
        impBean.triggerId = triggerId;
        impBean.gameName = gameName;
        impBean.gameScene = gameScene;
        impBean.extInfo = extInfo;
        impBean.supportEw = priorityRequest;
        impBean.requestTs = System.currentTimeMillis();
        impBean.isAutoPlayVideoAd = autoPlay;
        impBean.offlineAdEnable = offlineAdEnable;
        impBean.cacheAdCount = cacheAdCount;
        impBean.mTriggerNetState = networkState;
        return impBean;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public void setAsyncCallback(boolean asyncCallback) {
        this.asyncCallback = asyncCallback;
    }

    public void setFillTimeoutDuration(int fillTimeoutDuration) {
        this.fillTimeoutDuration = fillTimeoutDuration;
    }

    /**
     * fillStage 1 is the network request; 2 (cache) and 3 (default) share the local branch. Each
     * failure marks its source 2 and returns while the other is still 1, so the last source to
     * finish decides. Then cache, then default ads are tried, and only if neither starts is the
     * error reported. E.g. the cache is empty while the request is in flight: it waits; when the
     * request then fails, stage 1 finds the local state at 2, both fallbacks already used, and
     * onError fires.
     */
    public void onLoadError(TaErrorCode adError, int fillStage) {
        // 判断请求是否足够资格调用 onError
        if (isLoadingOrDone()) {
            return;
        }
        if (fillStage == 1) { // 云端填充
            cacheFillState = 2;
            if (defaultFillState == 1) {
                return;
            }
        } else { // 缓存或默认填充
            defaultFillState = 2;
            if (cacheFillState == 1) {
                return;
            }
        }
        if (tryLoadCache()) {
            return;
        }
        if (tryLoadDefault()) {
            return;
        }
        wrappedListener.onError(adError);
    }

    /**
     * Returns true only when a lookup really starts: defaults must be enabled, the cycle
     * unfinished and no default lookup begun. The result comes back through loadDefault.
     */
    private boolean tryLoadDefault() {
        if (!AdManager.isOpenDefault()) {
            return false;
        }
        if (isLoadingOrDone() || defaultLoading) {
            return false;
        }
        defaultLoading = true;
        if (AdManager.isDebug()) {
            RecordLog.LogMsg(CoreUtil.getContext().getString(R.string.ssp_log_msg13), RecordLog.LOG_CODE2);
        }
        Logger.getInstance().d("BaseAd", "start to load default ad");
        // Marks the local source in flight so a network failure waits for this lookup.
        defaultFillState = 1;
        final DefaultDBManager.DefaultAdResultListener listener = new DefaultDBManager.DefaultAdResultListener() {
            @Override
            public void onResult(List<AdsDTO> adsDTOS, String fillStatus) {
                loadDefault(adsDTOS, fillStatus);
            }
        };
        DBWorkThread.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                DefaultDBManager.INSTANCE.loadLocalDefaultAd(codeSeatType, codeSeatId, adCount, listener);
            }
        });
        return true;
    }

    private boolean tryLoadCache() {
        // The fill timer is cancelled on every call, since the lookup either starts now or cannot
        // start.
        fillTimer.cancelTimeTask();
        // No second lookup once cache or default has started in this cycle; false lets callers
        // move on to the next fallback.
        if (isLoadingOrDone() || cacheLoading || defaultLoading) {
            return false;
        }
        final boolean offlineMode = (networkState == Constants.TriggerNetState.TRIGGER_NO_NET);
        // 无网络且不支持离线广告时直接走默认广告
        if (offlineMode && !offlineAdEnable) {
            // Offline with offline ads disabled the cache has nothing usable, so default ads are
            // tried instead.
            return tryLoadDefault();
        }
        cacheLoading = true;
        // Cleared so a status from an earlier cycle is not reported with this one.
        cacheStatus = "";
        if (AdManager.isDebug()) {
            RecordLog.LogMsg(CoreUtil.getContext().getString(R.string.ssp_log_msg10), RecordLog.LOG_CODE2);
        }
        Logger.getInstance().d("BaseAd", "start to load cache ad");
        defaultFillState = 1;
        DBWorkThread.INSTANCE.post(new Runnable() {
            @Override
            public void run() {
                // offlineMode asks the cache for offline ads when there is no network.
                CacheAdManager.getInstance().loadCacheAd(codeSeatId, adCount, offlineMode, null, new CacheAdManager.CacheLoadCallback() {
                    @Override
                    public void onLoaded(List<AdsDTO> list, String status) {
                        loadLocalCache(list, status);
                    }
                });
            }
        });
        return true;
    }

    /**
     * Takes the cache result: a list that is non-empty after dropping nulls fills the load;
     * otherwise default ads are tried and, failing that, onLoadError gets stage 2.
     */
    private void loadLocalCache(List<AdsDTO> adsDTOList, String fillStatus) {
        if (AdManager.isDebug()) {
            Logger.getInstance().d("ssp", "loadLocalCacheAd == " + GsonUtil.toJson(adsDTOList) + "，status == " + fillStatus);
        }
        if (isLoadingOrDone()) {
            Logger.getInstance().d("ssp", "loadLocalCacheAd -----> 当前已经有了填充结果");
            return;
        }
        cacheStatus = fillStatus;
        if (adsDTOList != null && !adsDTOList.isEmpty()) {
            ArrayList<AdsDTO> impList = buildImpBeans(adsDTOList);
            if (impList != null && !impList.isEmpty()) {
                // Native info is built only for NATIVE and ICON slots; other types get null and so
                // the no-argument onAdLoaded.
                List<TaNativeInfo> nativeInfos = codeSeatType != Constants.AdType.NATIVE && codeSeatType != Constants.AdType.ICON ? null : AdListHelper.toNativeInfoList(impList);
                if (biddingMode) {
                    onBiddingSuccess(impList);
                } else {
                    notifyAdLoaded(adsDTOList, nativeInfos);
                }
                return;
            }
        }
        if (tryLoadDefault()) {
            return;
        }
        notifyErrorOnThread(TaErrorCode.ERROR_TAKE_AD_FAILED, 2);
    }

    /**
     * Stores the lookup's status in fillStatus only on failure, where the general tracking event
     * reports it; any failure goes to onLoadError as stage 3.
     */
    private void loadDefault(List<AdsDTO> adsDTOList, String fillStatus) {
        if (AdManager.isDebug()) {
            Logger.getInstance().d("ssp", "loadDefaultAd == " + GsonUtil.toJson(adsDTOList));
        }
        if (isLoadingOrDone()) {
            Logger.getInstance().d("ssp", "loadDefaultAd -----> 当前请求已经有了填充结果");
            return;
        }
        if (adsDTOList == null || adsDTOList.isEmpty()) {
            this.fillStatus = fillStatus;
            notifyErrorOnThread(TaErrorCode.ERROR_TAKE_AD_FAILED, 3);
            return;
        }
        ArrayList<AdsDTO> impList = buildImpBeans(adsDTOList);
        if (impList == null || impList.isEmpty()) {
            this.fillStatus = fillStatus;
            notifyErrorOnThread(TaErrorCode.ERROR_TAKE_AD_FAILED, 3);
            return;
        }
        if (biddingMode) {
            onBiddingSuccess(impList);
        } else {
            List<TaNativeInfo> nativeInfoList = codeSeatType != Constants.AdType.NATIVE && codeSeatType != Constants.AdType.ICON ? null : AdListHelper.toNativeInfoList(impList);
            notifyAdLoaded(impList, nativeInfoList);
        }
    }

    /**
     * Returns a copy of the list without nulls; the ads themselves are updated in place with this
     * cycle's triggerId and a new request bean that keeps the ad's earlier requestId (an empty
     * string if it had none) and turns video autoplay off.
     */
    private ArrayList<AdsDTO> buildImpBeans(List<AdsDTO> adsDTOList) {
        final ArrayList<AdsDTO> impList = new ArrayList<>(adsDTOList);
        Iterator<AdsDTO> iterator = impList.iterator();
        while (iterator.hasNext()) {
            AdsDTO adsDTO = iterator.next();
            if (adsDTO == null) {
                iterator.remove();
                continue;
            }
            adsDTO.setTriggerId(triggerId);
            String requestId = adsDTO.getImpBeanRequest() == null ? "" : adsDTO.getImpBeanRequest().requestId;
            AdxImpBean impBean = buildImpBean();
            if (impBean != null) {
                impBean.isTimeOut = adState == 7 ? 1 : 0;
                impBean.requestTs = System.currentTimeMillis();
                impBean.isAutoPlayVideoAd = false;
                impBean.requestId = requestId;
            }
            adsDTO.setImpBeanRequest(impBean);
        }
        return impList;
    }

    /**
     * Delivers on DBWorkThread when asyncCallback is set, otherwise on the main thread; onAdLoaded
     * checks adState again there.
     */
    protected void notifyAdLoaded(final List<AdsDTO> adsDTOList, final List<TaNativeInfo> nativeInfoList) {
        if (asyncCallback) {
            DBWorkThread.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    onAdLoaded(adsDTOList, nativeInfoList);
                }
            });
        } else {
            Preconditions.runOnMainThread(new Preconditions.Callback() {
                @Override
                public void onRun() {
                    onAdLoaded(adsDTOList, nativeInfoList);
                }
            });
        }
    }

    /**
     * Same thread choice as notifyAdLoaded; onLoadError applies the state and source checks after
     * the hop.
     */
    protected void notifyErrorOnThread(final TaErrorCode adError, final int fillStage) {
        if (asyncCallback) {
            DBWorkThread.INSTANCE.post(new Runnable() {
                @Override
                public void run() {
                    onLoadError(adError, fillStage);
                }
            });
        } else {
            Preconditions.runOnMainThread(new Preconditions.Callback() {
                @Override
                public void onRun() {
                    onLoadError(adError, fillStage);
                }
            });
        }
    }

    /**
     * Called at each load and by destroy; adState is left as it is.
     */
    private void resetLoadState() {
        cacheLoading = false;
        defaultLoading = false;
        cacheFillState = 0;
        defaultFillState = 0;
    }

    /**
     * Debug builds only: one line per ad with net state, offline flag, creative id and source.
     */
    private void logFillSuccess() {
        if (!AdManager.isDebug()) {
            return;
        }
        List<AdsDTO> adsDTOList = getAds();
        if (adsDTOList != null && adsDTOList.size() > 0) {
            StringBuilder msg = new StringBuilder("fill_success:\n");
            for (AdsDTO adsDTO : adsDTOList) {
                msg.append("ad_trigger_status:").append(networkState)
                        .append("，is_offline_ad：").append(adsDTO.isOfflineAd())
                        .append("，adCreativeId：").append(adsDTO.getAdCreativeId())
                        .append(", source:").append(adsDTO.getSource())
                        .append("\n");
            }
            RecordLog.LogMsg(msg.toString(), RecordLog.LOG_CODE3);
        }
    }

    /**
     * Each callback does nothing once the owner has been collected; otherwise it runs tracking and
     * hooks, then forwards to the app listener if one is set.
     */
    public static class WeakAdListener extends AdListener {
        final WeakReference<BaseAd> owner;

        WeakAdListener(BaseAd owner) {
            this.owner = new WeakReference<>(owner);
        }

        /**
         * Tracks with getAds, which BaseAd.onAdLoaded calls after onAdsFilled has run.
         */
        @Override
        public void onAdLoaded(List<TaNativeInfo> taNativeInfos) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            AdListener adListener = core.adListener;
            long fillDurationMs = System.currentTimeMillis() - core.loadStartTime;
            core.trackFilling(core.getAds(), fillDurationMs, null, 0);
            Logger.getInstance().d("BaseAd", "fill time is ------》" + fillDurationMs);
            if (adListener != null) {
                adListener.onAdLoaded(taNativeInfos);
            }
            core.logFillSuccess();
        }

        @Override
        public void onAdLoaded() {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            AdListener adListener = core.adListener;
            long fillDurationMs = System.currentTimeMillis() - core.loadStartTime;
            core.trackFilling(core.getAds(), fillDurationMs, null, 0);
            Logger.getInstance().d("BaseAd", "fill time is ------》" + fillDurationMs);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            core.logFillSuccess();
        }

        @Override
        public void onAdShowError(TaErrorCode adError) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            AdListener adListener = core.adListener;
            if (adListener != null) {
                adListener.onAdShowError(adError);
            }
        }

        /**
         * Counts showCount down on every call but forwards only while adState is not 6 and an app
         * listener is set; the call that brings the count to 0 or below sets 6 and is still
         * forwarded. Without an app listener the state never reaches 6. Reports the first ad from
         * getAds.
         */
        @Override
        public void onAdShow() {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.reportAdShown((AdsDTO) null);
            core.onShowHook();
            core.showCount.decrementAndGet();
            AdListener adListener = core.adListener;
            if (adListener != null && core.adState != 6) {
                if (core.showCount.get() <= 0) {
                    core.adState = 6;
                }
                CommonLogUtil.Log().d("ssp", "onAdShow");
                adListener.onAdShow();
            }
        }

        /**
         * Each close tracks the first ad from getAds, or null if there is none, before forwarding.
         */
        @Override
        public void onAdClosed() {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.onCloseHook();
            AdsDTO adsDTO = null;
            if (core.getAds() != null && core.getAds().size() > 0) {
                adsDTO = core.getAds().get(0);
            }
            AthenaTracker.trackSspCloseAd(adsDTO);
            AdListener adListener = core.adListener;
            if (adListener != null) {
                Logger.getInstance().d("ssp", "onAdClosed");
                adListener.onAdClosed();
            }
        }

        @Override
        public void onAdClosed(TaNativeInfo taNativeInfo) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.onCloseHook();
            AdsDTO adsDTO = null;
            if (core.getAds() != null && core.getAds().size() > 0) {
                adsDTO = core.getAds().get(0);
            }
            AthenaTracker.trackSspCloseAd(adsDTO);
            AdListener adListener = core.adListener;
            if (adListener != null) {
                Logger.getInstance().d("ssp", "onAdClosed");
                adListener.onAdClosed(taNativeInfo);
            }
        }

        /**
         * Reports the shown ad's own item rather than the first ad; a null info skips reporting
         * but still counts the show.
         */
        @Override
        public void onNativeAdShow(TaNativeInfo taNativeInfo) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            if (taNativeInfo != null) {
                core.reportAdShown(taNativeInfo.getAdItem());
            }
            core.onShowHook();
            core.showCount.decrementAndGet();
            AdListener adListener = core.adListener;
            if (adListener != null && core.adState != 6) {
                if (core.showCount.get() <= 0) {
                    core.adState = 6;
                }
                CommonLogUtil.Log().d("ssp", "onNativeAdShow");
                adListener.onNativeAdShow(taNativeInfo);
            }
        }

        @Override
        public void onAdClosed(TBannerView view) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.onCloseHook();
            AdsDTO adsDTO = null;
            if (core.getAds() != null && core.getAds().size() > 0) {
                adsDTO = core.getAds().get(0);
            }
            AthenaTracker.trackSspCloseAd(adsDTO);
            AdListener adListener = core.adListener;
            if (adListener != null) {
                Logger.getInstance().d("ssp", "onAdClosed");
                adListener.onAdClosed(view);
            }
        }

        @Override
        public void onAdClicked() {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.onClickHook();
            AdListener adListener = core.adListener;
            if (adListener != null) {
                Logger.getInstance().d("ssp", "onAdClicked");
                adListener.onAdClicked();
            }
        }

        @Override
        public void onNativeAdClick(TaNativeInfo taNativeInfo) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.onClickHook();
            AdListener adListener = core.adListener;
            if (adListener != null) {
                Logger.getInstance().d("ssp", "onNativeAdClick");
                adListener.onNativeAdClick(taNativeInfo);
            }
        }

        /**
         * Ends a cycle with an error: stops both timers, tracks the code (-1 for a null error)
         * with cacheStatus, sets adState to 3 in bidding mode or 5 otherwise, and forwards
         * onBiddingFailed or onError. It does not check adState itself. Error 4011 also triggers a
         * config request.
         */
        @Override
        public void onError(TaErrorCode adError) {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.cancelTimeoutTimer();
            core.fillTimer.cancelTimeTask();
            long fillDurationMs = System.currentTimeMillis() - core.loadStartTime;
            core.onErrorHook(adError);
            core.trackFilling(null, fillDurationMs, core.cacheStatus, adError == null ? -1 : adError.getErrorCode());
            AdListener adListener = core.adListener;
            if (core.biddingMode) {
                core.adState = 3;
            } else {
                core.adState = 5;
            }
            if (adListener != null) {
                if (adError != null) {
                    Logger.getInstance().d("ssp", "adErrorCode: =" + adError.getErrorCode()
                            + "  adError：=" + adError.getErrorMessage());
                }
                if (core.biddingMode) {
                    adListener.onBiddingFailed(adError);
                } else {
                    adListener.onError(adError);
                }
            }
            int errorCode = adError == null ? 0 : adError.getErrorCode();
            if (errorCode == 4011) {
                Logger.getInstance().d("ssp", "adErrorCode: =" + errorCode + " ----> send cloud config request");
                CloudConfigRequester.getInstance().requestConfig(3);
            }
            if (errorCode == 4011) {
                Logger.getInstance().d("ssp", "adErrorCode: =" + errorCode + " ----> send cloud config request");
                CloudConfigRequester.getInstance().requestConfig(3);
            }
        }

        /**
         * 7 is set before tracking, so any result arriving later is refused by isLoadingOrDone and
         * by onAdResponse.
         */
        @Override
        public void onTimeOut() {
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            core.adState = 7;
            long fillDurationMs = System.currentTimeMillis() - core.loadStartTime;
            core.trackFilling(null, fillDurationMs, null, 4001);
            core.onTimeoutHook();
        }
    }

    /**
     * Receives network results from AdLoader2; like WeakAdListener it does nothing once the owner
     * is gone.
     */
    private static class WeakResponseListener implements AdResponseListener {
        final WeakReference<BaseAd> owner;

        WeakResponseListener(BaseAd owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onAdResponse(List<AdsDTO> adsDTOList) {
            Logger.getInstance().d("BaseAd", "onAdResponse");
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            // An empty response reports ERROR_AD_DATA_IS_NULL through wrappedListener directly,
            // with no cache or default fallback.
            if (adsDTOList == null || adsDTOList.isEmpty()) {
                Logger.getInstance().d("ssp", "adList is empty");
                AdListener adListener = core.wrappedListener;
                if (adListener != null) {
                    adListener.onError(TaErrorCode.ERROR_AD_DATA_IS_NULL);
                }
                return;
            }
            // Responses arriving after timeout or destroy are dropped.
            if (core.adState == 8 || core.adState == 7) {
                Logger.getInstance().d("ssp", "Request time out");
                return;
            }
            // e.g. 3 ads with adCount 1 passes subList(0, 1); if subList throws, the untrimmed
            // list is used.
            int cnt = adsDTOList.size();
            if (cnt > core.adCount) {
                try {
                    List<AdsDTO> limitList = adsDTOList.subList(0, core.adCount);
                    core.onAdsResponse(limitList, 1);
                } catch (Exception ignored) {
                    core.onAdsResponse(adsDTOList, 1);
                }
            } else {
                core.onAdsResponse(adsDTOList, 1);
            }
        }

        @Override
        public void onResponseError(List<AdsDTO> adsDTOList, TaErrorCode adError, AdxImpBean impBean) {
            Logger.getInstance().d("BaseAd", "onResponseError adError = " + adError);
            BaseAd core = owner.get();
            if (core == null) {
                return;
            }
            // Marks the request failed first, so a later local failure no longer waits on it.
            core.cacheFillState = 2;
            if (impBean != null) {
                impBean.isTimeOut = core.adState == 7 ? 1 : 0;
            }
            // A failed bean marked offlineAd stops here, with no cache fallback and no error.
            if (impBean != null && impBean.offlineAd) {
                return;
            }
            if (AdManager.isDebug()) {
                RecordLog.LogMsg(CoreUtil.getContext().getString(R.string.ssp_log_msg5), RecordLog.LOG_CODE2);
            }
            // A failure before the fill timer fires moves to the cache at once; if the cache
            // already ran, the error goes to onLoadError as stage 1.
            if (core.tryLoadCache()) {
                return;
            }
            core.notifyErrorOnThread(adError, 1);
        }
    }
}

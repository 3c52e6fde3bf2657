/*
 * Initialises the ad SDK once per process. init copies the Builder settings and reads the
 * environment's section of game_sdk_config.json for the ad unit ids and app key. It fills
 * GameCoreInitializer, starts analytics, network-state and activity tracking, the float ball and
 * the ad config request, then records state 200. Any exception on that path records 400 instead,
 * and init can then run again. finish stores the result under the class lock and posts it to the
 * listener, and setInitListener replays a stored result, so a listener hears the outcome whichever
 * of the two comes first.
 */
package com.transsion.gamead;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.core.utils.AppUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.floatball.FloatBallStarter;
import com.transsion.gamead.proguard.AdDefaults;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.DeeplinkReporter;
import com.transsion.gamead.proguard.EngineDetector;
import com.transsion.gamead.proguard.ForegroundActivityTracker;
import com.transsion.gamead.proguard.GameAdLog;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.util.EncryptSP;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * SDK entry: init starts what the SDK runs on and reports 200 (or 400) to the InitListener on the
 * main thread. The instance exists before init, so its fields can be read at any time.
 */
public final class AdInitializer {

    /**
     * Built eagerly, so get never returns null and mainHandler exists before init runs.
     */
    private static final AdInitializer INSTANCE = new AdInitializer();
    /**
     * 0 not started, 200 initialized, 400 failed (init may be called again).
     */
    private static int state = 0;
    /**
     * Paired with state and replayed to listeners that are set after init has ended.
     */
    private static String stateMsg;
    private static InitListener initListener;

    public Application application;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread called
     * init.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean totalSwitch;
    public boolean sdkEnabled = true;
    public boolean debuggable;
    /**
     * Stays "" until init reads the config; optString also yields "" when a key is absent.
     */
    public String interstitialUnitId = "";
    public String rewardUnitId = "";
    public String appOpenUnitId = "";
    public String bannerUnitId = "";
    public String nativeUnitId = "";

    private AdInitializer() {
    }

    public static AdInitializer get() {
        return INSTANCE;
    }

    /**
     * Reads state under the same lock that finish writes it with.
     */
    public static synchronized boolean isInitialized() {
        return state == 200;
    }

    public static void init(Builder builder) {
        synchronized (AdInitializer.class) {
            // Only a completed init stops here; state 0 or 400 falls through and repeats every
            // step.
            if (state == 200) {
                GameAdLog.warn("GAD_Init", "Sdk is already initialized.");
                return;
            }
        }
        // Start point for the duration reported in AdSourceInitEvent; elapsedRealtime is not
        // affected by wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        AdInitializer sdk = INSTANCE;
        sdk.application = builder.application;
        sdk.debuggable = builder.debuggable;
        sdk.totalSwitch = builder.totalSwitch;
        // From here on, the debuggable flag governs the GameAdLog messages below.
        GameAdLog.setEnabled(builder.debuggable);
        try {
            CoreUtil.init(builder.application);
            // "release" or no env reads the "online" section, any other env its own section.
            boolean release = TextUtils.isEmpty(builder.env) || "release".equals(builder.env);
            JSONObject config;
            try (InputStream in = builder.application.getAssets().open("game_sdk_config.json")) {
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                // A missing section (for example env "test" with no "test" key) makes
                // getJSONObject throw, and init ends with 400.
                config = new JSONObject(new String(bytes, "UTF-8")).getJSONObject(release ? "online" : builder.env);
            }
            sdk.interstitialUnitId = config.optString("interstitialUnitId");
            sdk.rewardUnitId = config.optString("rewardUnitId");
            sdk.appOpenUnitId = config.optString("appOpenUnitId");
            sdk.bannerUnitId = config.optString("bannerUnitId");
            sdk.nativeUnitId = config.optString("nativeUnitId");

            // The shared core singleton is filled before the analytics and network steps below.
            GameCoreInitializer core = GameCoreInitializer.get();
            core.application = builder.application;
            core.appKey = config.optString("appkey");
            core.env = builder.env;
            core.debuggable = builder.debuggable;
            // These static fields are set before any AnalyticsEvents event below is tracked.
            AnalyticsEvents.packageName = builder.application.getPackageName();
            AnalyticsEvents.versionName = AppUtil.getVersionName();
            // Test mode is on exactly when the env is not release.
            GameAnalytics.initTrack(new GameAnalytics.Builder(builder.application).setTest(!release));
            new AnalyticsEvents.InitStartEvent().track();
            new AnalyticsEvents.GameInfoEvent(EngineDetector.detectEngine()).track();

            NetStateSync.init();
            new NetWorkStateStartTask(NetWorkStateManager.Holder.INSTANCE, builder.application).run();
            ForegroundActivityTracker.registerCallbacks();
            FloatBallStarter.register(builder.application);
            AnalyticsEvents.SourceRequestEvent sourceRequest = new AnalyticsEvents.SourceRequestEvent();
            // init() runs before track(), and the same instance is then handed to getAdConfig.
            sourceRequest.init().track();
            AdConfigHelper.getAdConfig(sourceRequest);

            // Gives 1 when "init_time" is unset or stored as 0; any other stored value gives 0.
            int firstLaunch = EncryptSP.getInt("init_time", 0) == 0 ? 1 : 0;
            new AnalyticsEvents.AdSourceInitEvent(SystemClock.elapsedRealtime() - start, firstLaunch, true, 0).track();
        } catch (Exception e) {
            GameAdLog.error("GAD_Init", "Sdk init failed. " + e);
            finish(400, "Init failed: " + e.getMessage());
            return;
        }
        // A deep link that came before init is reported now.
        AdDefaults.sdkInitState = 10;
        if (AdDefaults.deeplinkReportState == 20) {
            DeeplinkReporter.reportDeeplink();
        }
        GameAdLog.info("GAD_Init", "Sdk init successful, env = " + builder.env + ", ad source = " + AdConfigHelper.getAdSourceName());
        finish(200, "Init successful.");
    }

    /**
     * A listener set after init has ended still hears its result.
     */
    public static synchronized void setInitListener(InitListener listener) {
        // Replaces any previous listener; finish notifies only the listener held at that moment.
        initListener = listener;
        // State 0 means init has not ended, so finish will notify this listener later.
        if (state != 0) {
            notifyState(listener, state, stateMsg);
        }
    }

    /**
     * Shares the lock with setInitListener, so a listener set concurrently hears each result once,
     * either from here or from the replay.
     */
    private static synchronized void finish(int result, String msg) {
        state = result;
        stateMsg = msg;
        notifyState(initListener, result, msg);
    }

    private static void notifyState(InitListener listener, int result, String msg) {
        if (listener != null) {
            // Posted rather than called, so onStateChange runs on the main thread after finish
            // returns and outside the lock.
            INSTANCE.mainHandler.post(() -> listener.onStateChange(result, msg));
        }
    }

    public static final class Builder {
        private final Application application;
        private boolean debuggable;
        /**
         * With the defaults, init reads the "online" section, totalSwitch is on and debuggable is
         * off.
         */
        private String env = "release";
        private boolean totalSwitch = true;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Builder setEnv(String env) {
            this.env = env;
            return this;
        }

        public Builder setTotalSwitch(boolean totalSwitch) {
            this.totalSwitch = totalSwitch;
            return this;
        }
    }
}

/*
 * Builds analytics payloads as Bundles and passes them to GameAnalytics.tracker. Most event types
 * fill a Bundle in their constructor with shared context (session start, ad version, app key,
 * optional var_id, package and version name), then add their own target and action keys.
 * BaseAdEvent subclasses also add a source and expose chainable methods that rewrite the
 * action-specific keys, so one object can be tracked repeatedly. The static buildBundle helper
 * assembles the same context for AdProgressTracker without an event object. Cached values live in
 * static fields shared by every event in the process.
 */
package com.transsion.gamead.proguard;

import android.os.Bundle;
import android.text.TextUtils;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;

public final class AnalyticsEvents {

    /**
     * Captured once when the class is first initialized, so every event in the same process
     * reports the same session value, in epoch milliseconds.
     */
    static long sessionStart = System.currentTimeMillis();
    /**
     * Public and mutable. Events report whatever value is held when they are constructed, which is
     * empty until other code assigns it.
     */
    public static String packageName = "";
    public static String versionName = "";
    /**
     * Cache for buildBundle only. BaseEvent keeps its own separate adVersion and appKey fields, so
     * filling one cache does not fill the other.
     */
    private static String adVersion = "";
    private static String appKey = "";

    /**
     * Read once from EncryptSP in the static initializer and never re-read here, so a var id
     * stored later is not seen by buildBundle.
     */
    private static String varId = "";

    static {
        varId = EncryptSP.getString("key_var_id", "");
    }

    /**
     * Used by AdProgressTracker. ad_ver and app_key are fetched lazily and cached only once they
     * are non-empty, so an empty lookup is retried on the next call. var_id is left out rather
     * than sent empty. source is asked from AdConfigHelper on every call, so it reflects the
     * current ad source.
     */
    static Bundle buildBundle(String target, String unitId) {
        Bundle bundle = new Bundle();
        bundle.putLong("session", sessionStart);
        if (TextUtils.isEmpty(adVersion)) {
            adVersion = AdVersionHelper.getAdVersion(CoreUtil.getContext());
        }
        bundle.putString("ad_ver", adVersion);
        if (TextUtils.isEmpty(appKey)) {
            appKey = GameCoreInitializer.get().appKey;
        }
        bundle.putString("app_key", appKey);

        if (!TextUtils.isEmpty(varId)) {
            bundle.putString("var_id", varId);
        }
        bundle.putString("apkg", packageName);
        bundle.putString("avn", versionName);
        bundle.putString("target", target);
        bundle.putString("value", unitId);
        bundle.putString("source", AdConfigHelper.getAdSourceName());
        return bundle;
    }

    /**
     * Root of most events. The constructor fills the shared context into a fresh Bundle, and
     * subclass constructors, which run after this one, extend that same Bundle.
     */
    public static class BaseEvent {
        static String adVersion = "";
        static String appKey = "";
        /**
         * null means the value has not been read yet. After the first read the value is kept even
         * when it is empty, so EncryptSP is consulted only once per process for this class.
         */
        static String varId = null;
        protected Bundle bundle;

        public BaseEvent() {
            bundle = new Bundle();
            bundle.putLong("session", sessionStart);
            // Cached across all BaseEvent instances once non-empty. An empty result triggers a
            // fresh lookup on the next construction.
            if (TextUtils.isEmpty(adVersion)) {
                adVersion = AdVersionHelper.getAdVersion(CoreUtil.getContext());
            }
            bundle.putString("ad_ver", adVersion);

            if (TextUtils.isEmpty(appKey)) {
                appKey = GameCoreInitializer.get().appKey;
            }
            bundle.putString("app_key", appKey);

            if(null == varId){
                varId = EncryptSP.getString("key_var_id", "");
            }
            if (!TextUtils.isEmpty(varId)) {
                bundle.putString("var_id", varId);
            }
            bundle.putString("apkg", packageName);
            bundle.putString("avn", versionName);
        }

        /**
         * Sends the bundle in its current state. The same object can be tracked again after
         * another action method rewrites the keys.
         */
        public final void track() {
            GameAnalytics.tracker(bundle);
        }
    }

    /**
     * Each action method writes its action and its own keys and removes keys left by other
     * actions, so one event object can be reused for a sequence of tracks. Not every method clears
     * the same set: type is never removed and responseId only by some methods, so either can carry
     * over from an earlier call on the same object.
     */
    public static class BaseAdEvent extends BaseEvent {

        /**
         * source is read when the event is built. Subclasses such as InterstitialLoadEvent
         * overwrite it afterwards in their own constructor.
         */
        public BaseAdEvent() {
            bundle.putString("source", AdConfigHelper.getAdSourceName());
        }

        /**
         * result is 1 for success and 0 for failure. Any code, msg and adSourceId from earlier
         * actions are dropped.
         */
        public final BaseAdEvent loadResult(boolean success) {
            bundle.putString("action", "load");
            bundle.putInt("result", success ? 1 : 0);
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        /**
         * Records a successful load tagged with the requesting stage in type. The type key then
         * stays on this object for later tracks.
         */
        public final BaseAdEvent loadTyped(int typed) {
            bundle.putString("action", "load");
            bundle.putInt("result", 1);
            bundle.remove("code");
            bundle.remove("msg");
            bundle.putInt("type", typed);
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent userLoadFail(int errorCode) {
            bundle.putString("action", "userLoadFail");
            bundle.putInt("code", errorCode);
            bundle.remove("result");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        /**
         * Same shape as loadNotReady but with result 4. Both also drop responseId, so a previous
         * show's id is not sent again.
         */
        public final BaseAdEvent loadRejected() {
            bundle.putString("action", "load");
            bundle.putInt("result", 4);
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            bundle.remove("responseId");
            return this;
        }

        public final BaseAdEvent click() {
            bundle.putString("action", "click");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent close() {
            bundle.putString("action", "close");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent getReward() {
            bundle.putString("action", "getReward");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent loadNotReady() {
            bundle.putString("action", "load");
            bundle.putInt("result", 2);
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            bundle.remove("responseId");
            return this;
        }

        public final BaseAdEvent userLoad() {
            bundle.putString("action", "userLoad");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent userShow() {
            bundle.putString("action", "userShow");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        /**
         * Final three-argument form that also tags the stage in type. Unlike the two-argument
         * overload, it cannot be overridden.
         */
        public final BaseAdEvent loadError(int errorCode, String errorMsg, int typed) {
            bundle.putString("action", "load");
            bundle.putInt("result", 0);
            bundle.putInt("code", errorCode);
            bundle.putInt("type", typed);
            bundle.putString("msg", errorMsg);
            bundle.remove("adSourceId");
            bundle.remove("responseId");
            return this;
        }

        /**
         * Left non-final so InterstitialLoadEvent can replace it with a version that filters the
         * code and the message.
         */
        public BaseAdEvent loadError(int errorCode, String errorMsg) {
            bundle.putString("action", "load");
            bundle.putInt("result", 0);
            bundle.putInt("code", errorCode);
            bundle.putString("msg", errorMsg);
            bundle.remove("adSourceId");
            bundle.remove("responseId");
            return this;
        }

        public final BaseAdEvent callLoad() {
            bundle.putString("action", "callLoad");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        /**
         * Keeps any earlier responseId, unlike show(boolean), which removes it.
         */
        public final BaseAdEvent showAdSource(String adSourceId) {
            bundle.putString("action", "show");
            bundle.putInt("result", 1);
            bundle.putString("adSourceId", adSourceId);
            bundle.remove("code");
            bundle.remove("msg");
            return this;
        }

        public final BaseAdEvent showWithResponse(String adSourceId, String responseId) {
            bundle.putString("action", "show");
            bundle.putInt("result", 1);
            bundle.putString("adSourceId", adSourceId);
            bundle.putString("responseId", responseId);
            bundle.remove("code");
            bundle.remove("msg");
            return this;
        }

        /**
         * Plain show outcome without source details. result is 1 or 0, and both adSourceId and
         * responseId are cleared.
         */
        public final BaseAdEvent show(boolean isShow) {
            bundle.putString("action", "show");
            bundle.putInt("result", isShow ? 1 : 0);
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            bundle.remove("responseId");
            return this;
        }

        /**
         * Unlike show(boolean), this keeps responseId and records code even when isShow is true.
         */
        public final BaseAdEvent showResult(boolean isShow, int errorCode) {
            bundle.putString("action", "show");
            bundle.putInt("result", isShow ? 1 : 0);
            bundle.putInt("code", errorCode);
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent userShowFail(int errorCode) {
            bundle.putString("action", "userShowFail");
            bundle.putInt("code", errorCode);
            bundle.remove("result");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        public final BaseAdEvent callShow() {
            bundle.putString("action", "callShow");
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

        /**
         * Same as callLoad but also sets type. Plain callLoad leaves any earlier type in place.
         */
        public final BaseAdEvent callLoadType(int typed) {
            bundle.putString("action", "callLoad");
            bundle.putInt("type", typed);
            bundle.remove("result");
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }


    }

    /**
     * The no-argument constructor reads the configured interstitial unit id at construction time.
     * The other constructor takes the unit id explicitly.
     */
    public static final class InterstitialEvent extends BaseAdEvent {

        public InterstitialEvent() {
            bundle.putString("target", "interstitial");
            bundle.putString("value", AdUnitIds.getInterstitialId());
        }

        public InterstitialEvent(String unitId) {
            bundle.putString("target", "interstitial");
            bundle.putString("value", unitId);
        }

        /**
         * Reuses the result key to carry the state value rather than a success flag.
         */
        public final InterstitialEvent adState(int state) {
            bundle.putString("action", "adState");
            bundle.putInt("result", state);
            bundle.remove("code");
            bundle.remove("msg");
            bundle.remove("adSourceId");
            return this;
        }

    }

    public static final class BannerEvent extends BaseAdEvent {

        public BannerEvent() {
            bundle.putString("target", "banner");
            bundle.putString("value", AdUnitIds.getBannerId());
        }

        public BannerEvent(String unitId) {
            bundle.putString("target", "banner");
            bundle.putString("value", unitId);
        }
    }

    /**
     * Takes only an explicit unit id, unlike the other ad events, which also offer a constructor
     * that reads the configured id.
     */
    public static final class NativeEvent extends BaseAdEvent {
        public NativeEvent(String unitId) {
            bundle.putString("target", "native");
            bundle.putString("value", unitId);
        }
    }

    public static final class AppOpenEvent extends BaseAdEvent {
        public AppOpenEvent(String unitId) {
            bundle.putString("target", "appOpen");
            bundle.putString("value", unitId);
        }

        public AppOpenEvent() {
            bundle.putString("target", "appOpen");
            bundle.putString("value", AdUnitIds.getAppOpenId());
        }
    }

    public static final class RewardEvent extends BaseAdEvent {
        public RewardEvent(String unitId) {
            bundle.putString("target", "reward");
            bundle.putString("value", unitId);
        }

        public RewardEvent() {
            bundle.putString("target", "reward");
            bundle.putString("value", AdUnitIds.getRewardId());
        }
    }

    /**
     * This constructor runs after BaseAdEvent's, so the source written here replaces the
     * configured ad source name with ps. value is skipped when unitId is empty, which leaves no
     * value key at all.
     */
    public static final class InterstitialLoadEvent extends BaseAdEvent {

        public InterstitialLoadEvent(String unitId, String requestId) {
            bundle.putString("target", "interstitial");
            if (!TextUtils.isEmpty(unitId)) {
                bundle.putString("value", unitId);
            }
            bundle.putInt("version_type", 1);
            bundle.putString("source", "ps");
            bundle.putString("psAdVer", requestId);
        }

        /**
         * Unlike the base overload, this keeps adSourceId and responseId. It also leaves any
         * earlier code or msg in place when they are filtered out. Example: loadError(-10000, "")
         * writes only action load and result 0.
         */
        @Override
        public final BaseAdEvent loadError(int errorCode, String errorMsg) {
            this.bundle.putString("action", "load");
            this.bundle.putInt("result", 0);
            // An error code of -10000 is not reported
            if (errorCode != -10000) {
                this.bundle.putInt("code", errorCode);
            }
            if (!TextUtils.isEmpty(errorMsg)) {
                this.bundle.putString("msg", errorMsg);
            }
            return this;
        }

        /**
         * Null arguments leave the existing code or result keys untouched rather than removing
         * them, so values from an earlier call on this object remain.
         */
        public final BaseAdEvent sendAction(String actionType, Integer errorCode, Integer result) {
            this.bundle.putString("action", actionType);
            if (errorCode != null) {
                this.bundle.putInt("code", errorCode);
            }
            if (result != null) {
                this.bundle.putInt("result", result);
            }
            return this;
        }

        /**
         * type is always written. code and result follow the same null rule as sendAction.
         */
        public final BaseAdEvent clickEvent(Integer errorCode, Integer result, int type) {
            this.bundle.putString("action", "click");
            if (errorCode != null) {
                this.bundle.putInt("code", errorCode);
            }
            if (result != null) {
                this.bundle.putInt("result", result);
            }
            this.bundle.putInt("type", type);
            return this;
        }

    }

    /**
     * Extends BaseEvent directly, so it carries no source key. setAdValue must be called before
     * track for the revenue fields to be included.
     */
    public static final class AdValueEvent extends BaseEvent {

        public AdValueEvent(String target, String unitId) {
            bundle.putString("target", target);
            bundle.putInt("version_type", 1);
            bundle.putString("action", "adValue");
            bundle.putString("value", unitId);
        }

        /**
         * All five values are stored unchanged, and a second call overwrites each of them.
         */
        public final void setAdValue(String currencyCode, long valueMicros, int precisionType, String responseId, String adSourceId) {
            bundle.putString("currencyCode", currencyCode);
            bundle.putLong("valueMicros", valueMicros);
            bundle.putInt("precisionType", precisionType);
            bundle.putString("responseId", responseId);
            bundle.putString("adSourceId", adSourceId);

        }
    }

    public static final class DeeplinkEvent extends BaseEvent {
        public DeeplinkEvent() {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "deeplink");
        }
    }

    public static final class PsConnectEvent extends BaseEvent {

        public PsConnectEvent(int code) {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "psConnect");
            bundle.putInt("state", code);
        }
    }

    /**
     * Uses buildBundle instead of an event object, so each call builds a fresh bundle and reads
     * the unit id from AdInitializer at call time.
     */
    public static final class AdProgressTracker {

        public final void reportProgress(int step, String type) {
            Bundle bundle = null;
            // Switching on a null type throws NullPointerException. An unknown type leaves bundle
            // null, so the call returns without tracking.
            switch (type) {
                case "appOpen":
                    bundle = buildBundle("appOpen", AdInitializer.get().appOpenUnitId);
                    break;
                case "banner":
                    bundle = buildBundle("banner", AdInitializer.get().bannerUnitId);
                    break;
                case "interstitial":
                    bundle = buildBundle("interstitial", AdInitializer.get().interstitialUnitId);
                    break;
                case "reward":
                    bundle = buildBundle("reward", AdInitializer.get().rewardUnitId);
                    break;
            }
            if (bundle == null) {
                return;
            }
            bundle.putString("action", "adProgress");
            bundle.putInt("step", step);
            GameAnalytics.tracker(bundle);
        }

    }

    /**
     * Standalone rather than a BaseEvent. It sends no app_key and reads ad_ver and var_id on every
     * construction without using either cache.
     */
    public static final class InitStartEvent {
        private final Bundle bundle = new Bundle();

        public InitStartEvent() {
            this.bundle.putString("target", "gamead");
            this.bundle.putInt("version_type", 1);
            this.bundle.putString("action", "initStart");
            this.bundle.putLong("session", sessionStart);
            this.bundle.putString("apkg", packageName);
            this.bundle.putString("avn", versionName);
            this.bundle.putString("ad_ver", AdVersionHelper.getAdVersion(CoreUtil.getContext()));
            String varId = EncryptSP.getString("key_var_id", "");
            if (!TextUtils.isEmpty(varId)) {
                this.bundle.putString("var_id", varId);
            }
        }

        public final void track() {
            GameAnalytics.tracker(bundle);
        }
    }

    public static final class AdSourceInitEvent extends BaseEvent {
        /**
         * The int argument is written under the adSourceType key.
         */
        public AdSourceInitEvent(int initTime) {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "adSourceStart");
            bundle.putInt("adSourceType", initTime);
        }

        /**
         * Each construction increments the persisted init_time counter: a stored 4 becomes 5,
         * which is written back and reported as initCompleteTime. sdkConsumeTime is the difference
         * of the two durations, so 1200 and 800 give 400.
         */
        public AdSourceInitEvent(long consumeTime, int firstLaunch, boolean initResult, long consumeTimeAdSource) {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "initComplete");
            bundle.putInt("firstLaunch", firstLaunch);
            bundle.putLong("consume", consumeTime);
            int storedInitTime = EncryptSP.getInt("init_time", 0);
            int initTime = storedInitTime + 1;
            EncryptSP.putInt("init_time", initTime);
            bundle.putInt("initCompleteTime", initTime);
            bundle.putLong("adSourceConsumeTime", consumeTimeAdSource);
            bundle.putLong("sdkConsumeTime", consumeTime - consumeTimeAdSource);
            int adSourceType = AdConfigHelper.getAdSource();
            // Ad source 3 always reports a successful init
            if (adSourceType != 3) {
                bundle.putBoolean("initResult", initResult);
            } else {
                bundle.putBoolean("initResult", true);
            }
            bundle.putInt("adSourceType", adSourceType);
            // Reported as stored. The default applies only when no value has been saved.
            bundle.putInt("preloadHsState", EncryptSP.getInt("preload_hs", -401));
        }

        /**
         * These overloads differ only by parameter types. A long followed by three ints selects
         * this adSourceInit form, a boolean in third place selects initComplete, and a String
         * selects preloadHs. consumeTimeAdsource is written under the initTimes key.
         */
        public AdSourceInitEvent(long consumeTime, int adSource, int consumeTimeAdsource, int result) {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "adSourceInit");
            bundle.putLong("consume", consumeTime);
            bundle.putInt("initTimes", consumeTimeAdsource);
            bundle.putInt("adSourceType", adSource);
            bundle.putInt("result", result);
        }

        public AdSourceInitEvent(long consumeTime, int result, String message) {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "preloadHs");
            bundle.putLong("consume", consumeTime);
            bundle.putInt("result", result);
            bundle.putString("message", message);
        }

    }

    public static final class ConsumeTimeEvent extends BaseEvent {

        /**
         * startTime is stored under time unchanged. No duration is computed here.
         */
        public ConsumeTimeEvent(String action, long startTime, int result) {
            bundle.putString("target", "consumeTime");
            bundle.putString("action", action);
            bundle.putInt("result", result);
            bundle.putLong("time", startTime);
            bundle.putString("source", "ps");
        }
    }

    public static final class SourceRequestEvent extends BaseEvent {
        public SourceRequestEvent() {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
        }

        /**
         * The source argument is written under result, and target under source. source is left out
         * when target is empty.
         */
        public final SourceRequestEvent sourceRequest(String source, String target) {
            this.bundle.putString("action", "source_request");
            this.bundle.putString("result", source);
            if (!TextUtils.isEmpty(target)) {
                this.bundle.putString("source", target);
            }
            return this;
        }

        public final SourceRequestEvent init() {
            this.bundle.putString("action", "init");
            return this;
        }
    }

    public static final class GameInfoEvent extends BaseEvent {
        public GameInfoEvent(String platform) {
            bundle.putString("target", "gamead");
            bundle.putInt("version_type", 1);
            bundle.putString("action", "gameInfo");
            bundle.putString("platform", platform);
        }
    }

}

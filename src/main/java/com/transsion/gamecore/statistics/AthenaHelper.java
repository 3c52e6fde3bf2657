/*
 * Builds analytics events with a chained DataBuild, adds optional fields chosen by bit flags, and
 * hands the resulting Bundle to GameAnalytics.tracker. sendEvent starts a builder, and submit
 * lazily creates the single AthenaHelper, whose constructor initializes AthenaAnalytics once if
 * SdkDetector reports it available. dispatchSendEvent then sends the event inline, or on the core
 * executor when it is on the main thread and needs account or device lookups. The version set by
 * setSdkVersion is shared static state read at send time.
 */
package com.transsion.gamecore.statistics;

import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.security.DeviceIdProvider;
import app.security.SdkDetector;

import com.transsion.ga.AthenaAnalytics;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.account.AccountHelper;
import com.transsion.gamecore.bean.AccountInfo;
import com.transsion.gamecore.netstate.NetStateSync;

public class AthenaHelper {
    /**
     * Starts empty, so events sent before setSdkVersion carry "" as ad_version.
     */
    private static String sdkVersion = "";
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built instance.
     */
    private static volatile AthenaHelper instance;

    /**
     * Runs at most once, from getInstance; GameCoreInitializer must be set up before the first
     * submit when the SDK is available. If it is not available, events still go to GameAnalytics.
     */
    private AthenaHelper() {
        if (SdkDetector.isAthenaAvailable()) {
            Log.d("GCore_Info", "Init athena in core.");
            AthenaAnalytics.init(GameCoreInitializer.getApp(), GameCoreInitializer.get().channel, 3622, false, false);
            AthenaAnalytics.getInstance(3622);
        }
    }

    /**
     * Double-checked locking: the fast path reads the volatile field once, and the second check
     * under the lock stops two threads from both constructing.
     */
    static AthenaHelper getInstance() {
        AthenaHelper i = instance;
        if (i == null) {
            synchronized (AthenaHelper.class) {
                i = instance;
                if (i == null) {
                    i = new AthenaHelper();
                    instance = i;
                }
            }
        }
        return i;
    }

    /**
     * Mutable and unsynchronized; submit adds the standard fields into this same bundle, so the
     * builder keeps them afterwards.
     */
    public static class DataBuild {
        private final String eventName;
        private final Bundle data = new Bundle();
        /**
         * Bits set by the add methods: 1 uid, 2 app key, 4 net, 8 android id, 0x10 uuid, 0x20
         * wlan0, 0x40 sub id.
         */
        private int flags;

        public DataBuild(String eventName) {
            this.eventName = eventName;
        }

        public DataBuild addAppKey() {
            flags |= 2;
            return this;
        }

        public DataBuild addAndroidId() {
            flags |= 8;
            return this;
        }

        public DataBuild addNet() {
            flags |= 4;
            return this;
        }

        public DataBuild addSubId() {
            flags |= 0x40;
            return this;
        }

        public DataBuild addUId() {
            flags |= 1;
            return this;
        }

        public DataBuild addUUID() {
            flags |= 0x10;
            return this;
        }

        public DataBuild addWlan0() {
            flags |= 0x20;
            return this;
        }

        /**
         * A later put with the same key replaces the earlier value, and at send time "ad_version"
         * and "event" overwrite any caller value under those keys.
         */
        public DataBuild add(String key, double value) {
            this.data.putDouble(key, value);
            return this;
        }

        public DataBuild add(String key, int value) {
            this.data.putInt(key, value);
            return this;
        }

        public DataBuild add(String key, long value) {
            this.data.putLong(key, value);
            return this;
        }

        public DataBuild add(String key, String value) {
            this.data.putString(key, value);
            return this;
        }

        public DataBuild add(String key, boolean value) {
            this.data.putBoolean(key, value);
            return this;
        }

        public void submit() {
            dispatchSendEvent(AthenaHelper.getInstance(), eventName, this);
        }
    }

    public static DataBuild sendEvent(String eventName) {
        return new DataBuild(eventName);
    }

    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    static void dispatchSendEvent(AthenaHelper impl, String eventName, DataBuild data) {
        // Events that need extra lookups are sent off the main thread
        if ((data.flags & 0x39) != 0 && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 0x39 is 0x01|0x08|0x10|0x20 (uid, android id, uuid, wlan0); a builder with only
            // addNet and addAppKey has flags 6, and 6 & 0x39 is 0, so it is sent inline even on
            // the main thread.
            GameCoreInitializer.get().executor.execute(() -> impl.sendEventInternal(eventName, data));
        } else {
            impl.sendEventInternal(eventName, data);
        }
    }

    /**
     * Fills the standard keys first, then each flagged field; a missing account or an empty uid
     * leaves "uuid" and "uid" out.
     */
    final void sendEventInternal(String eventName, DataBuild data) {
        AccountInfo accountInfo = null;
        data.add("ad_version", sdkVersion);
        data.add("event", eventName);
        if ((data.flags & 2) != 0) {
            data.add("app_key", GameCoreInitializer.get().appKey);
        }
        if ((data.flags & 4) != 0) {
            data.add("net", NetStateSync.getNetGeneralName());
        }
        if ((data.flags & 8) != 0) {
            data.add("android_id", DeviceIdProvider.getAndroidId());
        }
        if ((data.flags & 16) != 0) {
            accountInfo = AccountHelper.getAccountInfo();
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.uid)) {
                data.add("uuid", accountInfo.uid);
            }
        }
        if ((data.flags & 1) != 0) {
            // Reuses the account fetched for uuid when both flags are set, so AccountHelper is
            // asked at most once per event.
            if (accountInfo == null) {
                accountInfo = AccountHelper.getAccountInfo();
            }
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.uid)) {
                data.add("uid", accountInfo.uid);
            }
        }
        Bundle trackData = data.data;
        Log.d("AthenaLog", "sendEventInternal()-> TEST = " + false + " , Loggable = " + Log.isLoggable("AthenaLog", Log.DEBUG));
        // The full bundle is logged only when the tag is enabled at debug.
        if (Log.isLoggable("AthenaLog", Log.DEBUG)) {
            Log.d("AthenaLog", "sendEvent()-> eventName = " + eventName + " , trackData = " + trackData);
        }
        GameAnalytics.tracker(trackData);
    }
}

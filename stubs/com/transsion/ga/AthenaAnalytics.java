// Stand-in for the Athena analytics SDK's AthenaAnalytics (not part of the plug-in).
package com.transsion.ga;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class AthenaAnalytics {
    static final String TAG = "Athena";
    /** Common params added to every event, by event kind ("custom", "page", "launch", "heartbeat", "active"). */
    static final Map<String, Map<String, String>> COMMON = new TreeMap<>();
    private static Context context;
    private static final AthenaAnalytics INSTANCE = new AthenaAnalytics();

    public static void init(Context ctx, String channel, int appId, boolean test, boolean upload) {
        init(ctx, channel, appId, null, test, upload);
    }

    public static void init(Context ctx, String channel, int appId, String gaid, boolean test, boolean upload) {
        context = ctx.getApplicationContext();
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " gaid=" + gaid);
    }

    public static AthenaAnalytics getInstance(int appId) {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(short type, String account) {
        Log.i(TAG, "account " + type + "=" + account);
    }

    private static void add(String kind, String key, String value) {
        synchronized (COMMON) {
            Map<String, String> params = COMMON.get(kind);
            if (params == null) {
                COMMON.put(kind, params = new TreeMap<>());
            }
            params.put(key, value);
        }
    }

    public static void addCustomParams(String key, String value) {
        add("custom", key, value);
    }

    public static void addPageEnterParams(String key, String value) {
        add("page", key, value);
    }

    public static void addAppLaunchParam(String key, String value) {
        add("launch", key, value);
    }

    public static void addAppHeartbeatParam(String key, String value) {
        add("heartbeat", key, value);
    }

    public static void addAppActiveParams(String key, String value) {
        add("active", key, value);
    }

    /** The common params of one kind, for the events the SDK sends. */
    public static Map<String, String> commonParams(String kind) {
        synchronized (COMMON) {
            Map<String, String> params = COMMON.get(kind);
            return params == null ? new TreeMap<>() : new TreeMap<>(params);
        }
    }
}

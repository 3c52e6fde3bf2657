// Stand-in for the hs SDK's SSP settings (not part of the plug-in).
package com.cloud.hisavana.sdk.api.config;

public final class AdManager {
    public static String AppId = "";
    private static boolean debug;
    private static boolean openDefault = true;

    public static void init(String appId, boolean isDebug) {
        AppId = appId;
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /** Stored default ads are the last fallback of a load. */
    public static boolean isOpenDefault() {
        return openDefault;
    }
}

// Stand-in for the hs ad SDK's logger (not part of the plug-in).
package com.tornetra.common.utils;

public class AdLogUtil {
    private static final AdLogUtil INSTANCE = new AdLogUtil();

    public static AdLogUtil Log() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}

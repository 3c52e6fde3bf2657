// Stand-in for the hs common library's log helper (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import android.util.Log;

public final class CommonLogUtil {
    private static final CommonLogUtil INSTANCE = new CommonLogUtil();

    public static CommonLogUtil Log() {
        return INSTANCE;
    }

    public static void netLog(String msg) {
        Log.d("net", msg);
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

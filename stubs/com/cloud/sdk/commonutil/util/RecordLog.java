// Stand-in for the hs common library's debug record log (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import android.util.Log;

public final class RecordLog {
    public static final int LOG_CODE1 = 1;
    public static final int LOG_CODE2 = 2;
    public static final int LOG_CODE3 = 3;

    public static void LogMsg(String msg, int code) {
        Log.d("RecordLog", code + ": " + msg);
    }

    /** Nothing is held beyond the log. */
    public static void destroy() {
    }
}

// Stand-in for the Transsion core library's LogUtils (not part of the plug-in).
package com.transsion.core.log;

import android.util.Log;

public final class LogUtils {
    public static void e(String msg) {
        Log.e("LogUtils", msg);
    }
}

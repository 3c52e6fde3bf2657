// Stand-in for the hs common util's thread helper (not part of the plug-in).
package com.cloud.sdk.commonutil.util;

import android.os.Handler;
import android.os.Looper;

public class Preconditions {
    public interface Callback {
        void onRun();
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMainThread(Callback callback) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onRun();
        } else {
            new Handler(Looper.getMainLooper()).post(callback::onRun);
        }
    }
}

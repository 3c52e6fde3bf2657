package com.transsion.gamecore.util;

import android.util.Log;

import com.transsion.gamecore.GameCoreInitializer;

public final class GameSDKUtils {
    public static final Logger LOG = new Logger();

    /**
     * Logs under "GameSDK"; v/d/i only when the SDK is debuggable or the tag is loggable at DEBUG.
     */
    public static final class Logger {
        private static final String TAG = "GameSDK";

        private static boolean on() {
            return GameCoreInitializer.get().debuggable || Log.isLoggable(TAG, Log.DEBUG);
        }

        public void v(String msg) {
            if (on()) Log.v(TAG, msg);
        }

        public void d(String msg) {
            if (on()) Log.d(TAG, msg);
        }

        public void i(String msg) {
            if (on()) Log.i(TAG, msg);
        }

        public void e(String msg) {
            Log.e(TAG, msg);
        }
    }
}

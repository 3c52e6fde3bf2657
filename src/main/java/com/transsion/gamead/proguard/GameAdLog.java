package com.transsion.gamead.proguard;

import android.util.Log;

public final class GameAdLog {
    /**
     * Each flag starts from the platform log-level check for its own tag at DEBUG (3).
     */
    private static boolean enabled = Log.isLoggable("GameAdLog", 3);
    private static boolean secretEnabled = Log.isLoggable("GameAdSecretLog", 3);

    /**
     * Can only turn logging on: once enabled, a later false has no effect.
     */
    public static void setEnabled(boolean enable) {
        if (!enabled) {
            enabled = enable;
        }
    }

    public static void error(String str, String str2) {
        if (enabled) {
            Log.e(str, str2);
        }
    }

    public static void debug(String str, String str2) {
        if (enabled) {
            Log.d(str, str2);
        }
    }

    /**
     * Uses its own flag, which setEnabled never changes.
     */
    public static void secretDebug(String str, String str2) {
        if (secretEnabled) {
            Log.d(str, str2);
        }
    }

    public static void info(String str, String str2) {
        if (enabled) {
            Log.i(str, str2);
        }
    }

    public static void verbose(String str, String str2) {
        if (enabled) {
            Log.v(str, str2);
        }
    }

    public static void warn(String str, String str2) {
        if (enabled) {
            Log.w(str, str2);
        }
    }
}

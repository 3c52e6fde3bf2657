/*
 * Thin wrappers over android.util.Log that drop messages unless logging is on. The ordinary levels
 * follow one flag. secretDebug follows a second flag that nothing here changes after class load.
 */
package com.transsion.gamead.proguard;

import android.util.Log;

public final class GameAdLog {
    /**
     * Each flag starts from the platform log-level check for its own tag at DEBUG.
     */
    private static boolean enabled = Log.isLoggable("GameAdLog", Log.DEBUG);
    private static boolean secretEnabled = Log.isLoggable("GameAdSecretLog", Log.DEBUG);

    /**
     * This can only switch logging on. Once enabled is true, passing false leaves it true, so
     * setEnabled(true) followed by setEnabled(false) keeps logging on.
     */
    public static void setEnabled(boolean enable) {
        if (!enabled) {
            enabled = enable;
        }
    }

    public static void error(String tag, String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    /**
     * Not affected by setEnabled.
     */
    public static void secretDebug(String tag, String message) {
        if (secretEnabled) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        if (enabled) {
            Log.w(tag, message);
        }
    }
}

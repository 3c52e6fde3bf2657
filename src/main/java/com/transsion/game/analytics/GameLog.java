/*
 * Gates all SDK logging behind one flag and writes every message under the tag "GAD_Analytics".
 * The flag starts on if the "GameAdLog" tag is loggable at DEBUG, or later when test mode is
 * requested.
 */
package com.transsion.game.analytics;

import android.util.Log;

public final class GameLog {

    private static boolean debugLoggable;

    static {
        debugLoggable = Log.isLoggable("GameAdLog", Log.DEBUG);
    }

    /**
     * Can only switch logging on. If the system property already enabled it, passing false leaves
     * it enabled.
     */
    public static void enableLogging(boolean test) {
        if (!debugLoggable) {
            debugLoggable = test;
        }
    }

    public static void logError(String msg) {
        if (debugLoggable) {
            Log.e("GAD_Analytics", msg);
        }
    }

    public static void logDebug(String msg) {
        if (debugLoggable) {
            Log.d("GAD_Analytics", msg);
        }
    }

    public static void logOnlineConfigWarning(){
        if(debugLoggable) {
            Log.w("GAD_Analytics", "Config track in online env.");
        }
    }
}

/*
 * Process-wide singleton that records a per-app activity state in EncryptSP and forwards start
 * events to a single registered listener. Both static getters return the same lazily created
 * instance, built under double-checked locking. Keys join the package and the app id. A state
 * reads 1 when unset, 2 after recordStart and 3 after endActivity.
 */
package com.transsion.gamead.policy.activity;

import android.text.TextUtils;

import com.transsion.gamead.proguard.PlaceholderInterface;
import com.transsion.gamecore.util.EncryptSP;

public final class ActivityStateManager implements CPActivityInterface, PlaceholderInterface {
    private volatile static ActivityStateManager instance;
    private StartActivityInterface startListener;

    private ActivityStateManager() {

    }

    public static CPActivityInterface getInterface() {
        return getOrCreateInstance();
    }

    private static ActivityStateManager getOrCreateInstance() {
        if (instance == null) {
            synchronized (ActivityStateManager.class) {
                if (instance == null) {
                    instance = new ActivityStateManager();
                }
            }
        }
        return instance;
    }

    public static PlaceholderInterface getStateManager() {
        return getOrCreateInstance();
    }
    public final int getListenerStatus() {
        if (startListener != null) {
            return 1;
        }
        return -1;
    }

    @Override
    public final void endActivity (String pkg, int appId) {
        EncryptSP.putInt(buildKey(pkg, appId), 3);
    }

    @Override
    public final void listenerActivityStart (StartActivityInterface listener) {
        // Only the first listener is kept; later registrations are ignored.
        if (startListener == null) {
            startListener = listener;
        }
    }

    public final void recordStart(String pkg, int appId, String extra) {
        // The state is stored before the listener hears of the start.
        EncryptSP.putInt(buildKey(pkg, appId), 2);
        if (startListener != null) {
            startListener.startActivity(pkg, appId, extra);
        }
    }

    public final int getActivityState(String pkg, int appId) {
        return EncryptSP.getInt(buildKey(pkg, appId), 1);
    }

    private String buildKey (String pkg, int appId) {
        // A null or empty package maps to the empty key, so all such calls share one entry;
        // otherwise package com.a with appId 7 gives com.a._.7.
        if (TextUtils.isEmpty(pkg)) {
            return "";
        }
        return pkg + "._." + appId;
    }
}

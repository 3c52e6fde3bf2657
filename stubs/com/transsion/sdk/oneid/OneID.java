// Stand-in for the OneID SDK (not part of the plug-in).
package com.transsion.sdk.oneid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class OneID {
    private static final OneID INSTANCE = new OneID();
    private static Context context;

    public static void init(Context ctx, int appId) {
        context = ctx.getApplicationContext();
    }

    public static OneID instance() {
        return INSTANCE;
    }

    /** The device id of the app id, made once and kept; null before init. */
    public String getODID(int appId) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("oneid", Context.MODE_PRIVATE);
        String id = sp.getString("odid_" + appId, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("odid_" + appId, id).apply();
        }
        return id;
    }
}

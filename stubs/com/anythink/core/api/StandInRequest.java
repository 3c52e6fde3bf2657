// Stand-in for the AnyThink SDK's request plumbing (not part of the plug-in).
package com.anythink.core.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

/** Shared by the ad stand-ins: answers arrive on the main looper. */
public final class StandInRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The error a load ends with: an empty placement id or no network; null when an ad is given. */
    public static AdError check(Context context, String placementId) {
        if (placementId == null || placementId.isEmpty()) return new AdError("3", "Placement id is empty.");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null || cm.getActiveNetwork() == null ? new AdError("2", "No network.") : null;
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }
}

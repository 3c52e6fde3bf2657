// Stand-in for the IronSource SDK's demand-only rewarded video (not part of the plug-in).
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.HashSet;
import java.util.Set;

/** One listener for all instances; answers on the main looper. */
public class IronSource {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final Set<String> AVAILABLE = new HashSet<>();
    private static ISDemandOnlyRewardedVideoListener listener;

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener l) {
        listener = l;
    }

    /** Fails when the instance id is empty or the device is offline, else one video becomes available. */
    public static void loadISDemandOnlyRewardedVideo(Activity activity, String instanceId) {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        boolean online = info != null && info.isConnected();
        HANDLER.post(() -> {
            if (TextUtils.isEmpty(instanceId)) {
                listener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(1001, "instance id is empty"));
            } else if (!online) {
                listener.onRewardedVideoAdLoadFailed(instanceId, new IronSourceError(1002, "no internet connection"));
            } else {
                synchronized (AVAILABLE) {
                    AVAILABLE.add(instanceId);
                }
                listener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        synchronized (AVAILABLE) {
            return AVAILABLE.contains(instanceId);
        }
    }

    /** Spends the available video: opened, rewarded, closed; without one, a show failure. */
    public static void showISDemandOnlyRewardedVideo(String instanceId) {
        boolean available;
        synchronized (AVAILABLE) {
            available = AVAILABLE.remove(instanceId);
        }
        HANDLER.post(() -> {
            if (!available) {
                listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(1003, "no ads to show"));
                return;
            }
            listener.onRewardedVideoAdOpened(instanceId);
            listener.onRewardedVideoAdRewarded(instanceId);
            listener.onRewardedVideoAdClosed(instanceId);
        });
    }
}

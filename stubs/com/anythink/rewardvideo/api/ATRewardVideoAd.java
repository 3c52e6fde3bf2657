// Stand-in for the AnyThink SDK's ATRewardVideoAd (not part of the plug-in).
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInRequest;

public class ATRewardVideoAd {
    private final Context context;
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError error = StandInRequest.check(context, placementId);
        StandInRequest.post(() -> {
            ready = error == null;
            if (listener == null) return;
            if (ready) listener.onRewardedVideoAdLoaded();
            else listener.onRewardedVideoAdFailed(error);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Plays the loaded ad: reports the start, the reward, then the close; the ad is then spent. */
    public void show(Activity activity) {
        // Nothing is played; start, reward and close come at once, while the AnyThink SDK reports
        // them as the video plays and is closed.
        if (!ready) return;
        ready = false;
        ATAdInfo info = new ATAdInfo();
        StandInRequest.post(() -> {
            if (listener != null) listener.onRewardedVideoAdPlayStart(info);
            if (listener != null) listener.onReward(info);
            if (listener != null) listener.onRewardedVideoAdClosed(info);
        });
    }
}

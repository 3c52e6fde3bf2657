// Stand-in for the AnyThink SDK's ATInterstitial (not part of the plug-in).
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInRequest;

public class ATInterstitial {
    private final Context context;
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdError error = StandInRequest.check(context, placementId);
        StandInRequest.post(() -> {
            ready = error == null;
            if (listener == null) return;
            if (ready) listener.onInterstitialAdLoaded();
            else listener.onInterstitialAdLoadFail(error);
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /** Shows the loaded ad: reports the show, then the close; the ad is then spent. */
    public void show(Activity activity) {
        // Nothing is displayed; the close follows the show at once, while the AnyThink SDK reports
        // it only when the user dismisses the ad.
        if (!ready) return;
        ready = false;
        ATAdInfo info = new ATAdInfo();
        StandInRequest.post(() -> {
            if (listener != null) listener.onInterstitialAdShow(info);
            if (listener != null) listener.onInterstitialAdClose(info);
        });
    }
}

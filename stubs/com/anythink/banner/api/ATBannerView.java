// Stand-in for the AnyThink SDK's ATBannerView (not part of the plug-in).
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandInRequest;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The extras are ignored here, while the AnyThink SDK passes them to the networks with the
     * banner request.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /** A loaded banner is shown in this view at once: loaded, then show. */
    public void loadAd() {
        AdError error = StandInRequest.check(getContext(), placementId);
        StandInRequest.post(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onBannerFailed(error);
                return;
            }
            listener.onBannerLoaded();
            if (listener != null) listener.onBannerShow(new ATAdInfo());
        });
    }

    public void destroy() {
        listener = null;
    }
}

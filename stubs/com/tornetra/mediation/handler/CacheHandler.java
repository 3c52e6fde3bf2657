// Stand-in for the hs ad SDK's per-unit ad cache (not part of the plug-in).
package com.tornetra.mediation.handler;

import android.content.Context;

import com.tornetra.common.interfacz.TAdListener;

/** Holds the filled ad of one unit; this plain one is filled by the hs network itself. */
public class CacheHandler {
    protected final Context mContext;
    protected final String mPlacementId;
    protected Object mAd;

    public CacheHandler(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    public void loadAd(TAdListener listener) {
        mAd = new Object();
        listener.onLoad();
    }

    /** The ad ready to show, or null. */
    public Object getAd() {
        return mAd;
    }

    /** Hands out the ad for one show; the cache is then empty. */
    public Object takeAd() {
        Object ad = getAd();
        mAd = null;
        return ad;
    }

    public void destroy() {
        mAd = null;
    }
}

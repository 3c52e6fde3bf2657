// Stand-in for the hs ad SDK's rewarded-video cache (not part of the plug-in).
package com.tornetra.mediation;

import android.content.Context;

import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.Network;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.ironsource.IronSourceVideo;
import com.tornetra.mediation.handler.CacheHandler;

/** The video is filled by the IronSource network under the unit id as its code seat. */
public class VideoCacheHandler extends CacheHandler {

    public VideoCacheHandler(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public void loadAd(TAdListener listener) {
        Network network = new Network();
        network.setCodeSeatId(mPlacementId);
        network.setSource(0);
        BaseVideo video = new IronSourceVideo(mContext, network);
        mAd = video;
        video.loadAd(listener);
    }

    @Override
    public Object getAd() {
        return mAd != null && ((BaseVideo) mAd).isLoaded() ? mAd : null;
    }

    @Override
    public void destroy() {
        if (mAd != null) ((BaseVideo) mAd).destroyAd();
        super.destroy();
    }
}

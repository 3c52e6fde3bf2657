// Stand-in for the hs ad SDK's interstitial (not part of the plug-in).
package com.tornetra.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.mediation.handler.CacheHandler;

public class TInterstitialAd extends TBaseAd<BaseAd> {

    public TInterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected CacheHandler createCacheHandler() {
        return new CacheHandler(mContext, mPlacementId);
    }

    public void show(Activity activity) {
        if (!hasAd()) {
            dispatchShowError(isDestroyed ? TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED : TAdErrorCode.ERROR_NO_AD);
            return;
        }
        getCacheHandler().takeAd();
        showAndClose();
    }
}

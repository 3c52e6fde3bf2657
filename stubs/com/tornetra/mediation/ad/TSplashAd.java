// Stand-in for the hs ad SDK's splash (app-open) ad (not part of the plug-in).
package com.tornetra.mediation.ad;

import android.content.Context;

import com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity;
import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.interfacz.OnSkipListener;
import com.tornetra.mediation.handler.CacheHandler;

public class TSplashAd extends TBaseAd<BaseAd> {

    public TSplashAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    protected CacheHandler createCacheHandler() {
        return new CacheHandler(mContext, mPlacementId);
    }

    /** The stand-in splash has no skip button and no countdown of its own: it ends through onClosed. */
    public void setOnSkipListener(OnSkipListener listener) {
    }

    /** Shows the view full screen in HisavanaSplashActivity, which reports shown and, when it ends, closed. */
    public void showAd(TSplashView splashView) {
        if (!hasAd()) {
            dispatchShowError(isDestroyed ? TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED : TAdErrorCode.ERROR_NO_AD);
            return;
        }
        getCacheHandler().takeAd();
        HisavanaSplashActivity.show(splashView, getAdListener());
    }
}

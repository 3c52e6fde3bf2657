/*
 * Shows a cached video ad for a placement and reports each failure through both tracking and a
 * show-error callback. The cache is a VideoCacheHandler built from the stored context and
 * placement id. A show call checks the destroyed flag, then request validity, and only then reads
 * the cache. If an ad is cached, its bundle is tagged with the fill source before it is displayed;
 * if not, a new ad is requested.
 */
package com.tornetra.mediation.ad;

import android.app.Activity;
import android.content.Context;

import com.tornetra.common.base.BaseVideo;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.mediation.AdRequestValidator;
import com.tornetra.mediation.handler.CacheHandler;
import com.tornetra.mediation.VideoCacheHandler;

public class TVideoAd extends TBaseAd<BaseVideo> {

    public TVideoAd(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    public CacheHandler createCacheHandler() {
        return new VideoCacheHandler(mContext, mPlacementId);
    }

    /**
     * Delegates with an empty pid, which is also passed to getShowExtras.
     */
    public void show(Activity activity) {
        show(activity, "");
    }

    public void show(Activity activity, String pid) {
        if (isDestroyed) {
            TAdErrorCode errorCode = TAdErrorCode.ERROR_CURRENT_OBJECT_IS_DESTROYED;
            trackingTriggerShowError(errorCode);
            dispatchShowError(errorCode);
            return;
        }
        // The validator is created on the first show and then reused by later calls.
        if (adRequestValidator == null)
            adRequestValidator = AdRequestValidator.create(mContext);
        // A non-null code means validation failed, so show returns before reading the cache.
        TAdErrorCode errorCode = validateRequest(adRequestValidator);
        if (errorCode != null) {
            trackingTriggerShowError(errorCode);
            dispatchShowError(errorCode);
            return;
        }
        try {
            CacheHandler cacheHandler = getCacheHandler();
            if (cacheHandler != null) {
                BaseVideo video = (BaseVideo) cacheHandler.getAd();
                if (video != null) {
                    // The fill source is written before showVideo so that the ad's bundle already
                    // holds it when shown.
                    video.mBundle.putInt("filling_source", mFillSource);
                    video.showVideo(activity, pid, getShowExtras(pid));
                } else {
                    AdLogUtil.Log().w("video", "no ad or ad is expired ");
                    // When no ad is cached, no show error is reported; a fresh request is started
                    // instead.
                    requestNewAd();
                }
            } else {
                AdLogUtil.Log().w("video", "show error,video handler is null");
                trackingTriggerShowError(TAdErrorCode.ERROR_AD_HANDLER_IS_NULL);
                onShowError(TAdErrorCode.ERROR_AD_HANDLER_IS_NULL);
            }
        } catch (Exception e) {
            // Any exception from the cache lookup or from showVideo is reported as
            // ERROR_SHOW_EXCEPTION.
            AdLogUtil.Log().e("video", "show exception ");
            trackingTriggerShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
            dispatchShowError(TAdErrorCode.ERROR_SHOW_EXCEPTION);
        }
    }

    // Ad type 5 is the video type
    @Override
    public boolean isVideoAdType(int adType) {
        return adType == 5;
    }

    @Override
    public boolean isPreloadSupported() {
        return false;
    }
}

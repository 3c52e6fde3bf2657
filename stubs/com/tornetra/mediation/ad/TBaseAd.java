// Stand-in for the hs ad SDK's base of the mediation ads (not part of the plug-in).
package com.tornetra.mediation.ad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tornetra.common.base.BaseAd;
import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.common.utils.AdLogUtil;
import com.tornetra.mediation.AdRequestValidator;
import com.tornetra.mediation.handler.CacheHandler;

/** Loads into the unit's cache handler and answers the body's listener on the main looper. */
public abstract class TBaseAd<T extends BaseAd> {
    protected final Context mContext;
    protected final String mPlacementId;
    protected boolean isDestroyed;
    protected AdRequestValidator adRequestValidator;
    protected int mFillSource;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TAdRequestBody requestBody = new TAdRequestBody();
    private CacheHandler cacheHandler;

    public TBaseAd(Context context, String placementId) {
        mContext = context;
        mPlacementId = placementId;
    }

    protected abstract CacheHandler createCacheHandler();

    protected CacheHandler getCacheHandler() {
        return cacheHandler;
    }

    protected TAdListener getAdListener() {
        return requestBody.getAdListener();
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void loadAd() {
        handler.post(() -> {
            if (isDestroyed) return;
            if (adRequestValidator == null) adRequestValidator = AdRequestValidator.create(mContext);
            TAdErrorCode errorCode = validateRequest(adRequestValidator);
            if (errorCode != null) {
                getAdListener().onError(errorCode);
                return;
            }
            if (cacheHandler == null) cacheHandler = createCacheHandler();
            cacheHandler.loadAd(getAdListener());
        });
    }

    public boolean hasAd() {
        return !isDestroyed && cacheHandler != null && cacheHandler.getAd() != null;
    }

    public void destroy() {
        isDestroyed = true;
        if (cacheHandler != null) cacheHandler.destroy();
    }

    /** Null when the request may go on. */
    protected TAdErrorCode validateRequest(AdRequestValidator validator) {
        return validator.validate(mPlacementId);
    }

    protected void trackingTriggerShowError(TAdErrorCode errorCode) {
        AdLogUtil.Log().w("TBaseAd", "show error " + errorCode.getErrorCode() + ", " + errorCode.getErrorMessage());
    }

    /** Reports a show error on the main looper. */
    protected void dispatchShowError(TAdErrorCode errorCode) {
        handler.post(() -> onShowError(errorCode));
    }

    protected void onShowError(TAdErrorCode errorCode) {
        getAdListener().onShowError(errorCode);
    }

    protected void requestNewAd() {
        loadAd();
    }

    /** Per-show extras for the ad; the stand-in has none. */
    protected Bundle getShowExtras(String pid) {
        return null;
    }

    public boolean isVideoAdType(int adType) {
        return false;
    }

    public boolean isPreloadSupported() {
        return true;
    }

    /** A show of a taken ad: shown, then closed, on the main looper. */
    protected void showAndClose() {
        handler.post(() -> {
            getAdListener().onShow(mFillSource);
            getAdListener().onClosed(mFillSource);
        });
    }
}

// Stand-in for the hs ad SDK's banner view (not part of the plug-in).
package com.tornetra.mediation.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;
import com.tornetra.mediation.AdRequestValidator;

/** Each loadAd (also a reload) answers on the main looper: loaded and shown, or an error. */
public class TBannerView extends FrameLayout {
    private String adUnitId;
    private TAdRequestBody requestBody = new TAdRequestBody();
    private boolean destroyed;

    public TBannerView(Context context) {
        super(context);
    }

    /** The stand-in banner has no creative, so size and type change nothing. */
    public void setAdSize(int adSize) {
    }

    public void setBannerType(int bannerType) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setRequestBody(TAdRequestBody requestBody) {
        this.requestBody = requestBody;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) return;
            TAdErrorCode errorCode = AdRequestValidator.create(getContext()).validate(adUnitId);
            TAdListener listener = requestBody.getAdListener();
            if (errorCode != null) {
                listener.onError(errorCode);
            } else {
                listener.onLoad();
                listener.onShow(0);
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}

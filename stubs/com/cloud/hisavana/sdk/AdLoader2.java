// Stand-in for the hs SDK's SSP ad loader (not part of the plug-in).
package com.cloud.hisavana.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO;

/** There is no SSP server here: a started request answers no fill on the main looper. */
public final class AdLoader2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String codeSeatId;
    private AdResponseListener listener;

    public AdLoader2(String codeSeatId) {
        this.codeSeatId = codeSeatId;
    }

    public void setResponseListener(AdResponseListener listener) {
        this.listener = listener;
    }

    public void setCodeSeatId(String codeSeatId) {
        this.codeSeatId = codeSeatId;
    }

    /** False when the request cannot start (no code seat id). */
    public boolean loadAd(final AdxImpBean impBean, ConfigCodeSeatDTO config) {
        if (TextUtils.isEmpty(codeSeatId)) {
            return false;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponseError(null, TaErrorCode.ERROR_AD_DATA_IS_NULL, impBean);
                }
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

// Stand-in for the hs SDK's SSP ad loader (not part of the plug-in).
package com.cloud.hisavana.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.hisavana.sdk.data.bean.response.ConfigCodeSeatDTO;
import com.cloud.hisavana.sdk.manager.NetStateManager;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Answers a started request on the main looper: online, the number of ads it asks for (kept in the
 * cache too); offline, an error.
 */
public final class AdLoader2 {
    private static final AtomicLong creativeIds = new AtomicLong();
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
                if (listener == null) {
                    return;
                }
                if (!NetStateManager.checkNetworkState()) {
                    listener.onResponseError(null, TaErrorCode.ERROR_NETWORK_NOT_CONNECTED, impBean);
                    return;
                }
                // This stub builds its ads locally, one per requested count, each with a fresh
                // creative id and a fixed first price of 1.0, where the SDK's loader requests them
                // from its ad server; the config argument is never read.
                List<AdsDTO> ads = new ArrayList<>();
                for (int i = 0; i < impBean.mAdCount; i++) {
                    JsonObject ad = new JsonObject();
                    ad.addProperty("codeSeatId", impBean.pmid);
                    ad.addProperty("adCreativeId", creativeIds.incrementAndGet());
                    ad.addProperty("firstPrice", 1.0);
                    ads.add(GsonUtil.fromJson(ad.toString(), AdsDTO.class));
                    ads.get(i).setImpBeanRequest(impBean);
                }
                CacheAdManager.getInstance().keep(impBean.pmid, ads);
                listener.onAdResponse(ads);
            }
        });
        return true;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}

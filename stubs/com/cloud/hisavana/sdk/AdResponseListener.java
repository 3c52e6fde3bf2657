// Stand-in for the hs SDK's ad response listener (not part of the plug-in).
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;

public interface AdResponseListener {
    void onAdResponse(List<AdsDTO> ads);

    void onResponseError(List<AdsDTO> ads, TaErrorCode error, AdxImpBean impBean);
}

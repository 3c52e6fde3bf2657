// Stand-in for the hs SDK's native ad info (not part of the plug-in).
package com.cloud.hisavana.sdk.common.bean;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public class TaNativeInfo {
    private final AdsDTO adItem;

    public TaNativeInfo(AdsDTO adItem) {
        this.adItem = adItem;
    }

    public AdsDTO getAdItem() {
        return adItem;
    }
}

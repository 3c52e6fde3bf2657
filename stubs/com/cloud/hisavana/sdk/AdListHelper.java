// Stand-in for the hs SDK's native info builder (not part of the plug-in).
package com.cloud.hisavana.sdk;

import com.cloud.hisavana.sdk.common.bean.TaNativeInfo;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.ArrayList;
import java.util.List;

public final class AdListHelper {
    public static List<TaNativeInfo> toNativeInfoList(List<AdsDTO> ads) {
        List<TaNativeInfo> infos = new ArrayList<>();
        for (AdsDTO ad : ads) {
            infos.add(new TaNativeInfo(ad));
        }
        return infos;
    }
}

// Stand-in for the hs SDK's SSP ad listener (not part of the plug-in).
package com.cloud.hisavana.sdk.api.listener;

import com.cloud.hisavana.sdk.api.adx.TBannerView;
import com.cloud.hisavana.sdk.common.bean.TaNativeInfo;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.response.BidInfo;

import java.util.List;

public class AdListener {
    public void onAdLoaded() {}
    public void onAdLoaded(List<TaNativeInfo> infos) {}
    public void onAdShowError(TaErrorCode error) {}
    public void onAdShow() {}
    public void onAdClosed() {}
    public void onAdClosed(TaNativeInfo info) {}
    public void onAdClosed(TBannerView view) {}
    public void onNativeAdShow(TaNativeInfo info) {}
    public void onAdClicked() {}
    public void onNativeAdClick(TaNativeInfo info) {}
    public void onError(TaErrorCode error) {}
    public void onTimeOut() {}
    public void onBiddingFailed(TaErrorCode error) {}
    public void onBiddingSuccess(BidInfo bidInfo) {}
}

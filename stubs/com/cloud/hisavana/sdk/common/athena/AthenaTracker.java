// Stand-in for the hs SDK's Athena tracking (not part of the plug-in).
package com.cloud.hisavana.sdk.common.athena;

import com.cloud.hisavana.sdk.Logger;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.util.List;
import java.util.Map;

/** Events go to the log. */
public final class AthenaTracker {
    private static void track(String event, Object... values) {
        Logger.getInstance().d("AthenaTracker", event + " " + java.util.Arrays.deepToString(values));
    }

    public static void trackMediaCallRequest(boolean offline, int seatType, String triggerId, String seatId, int adCount,
                                             int netState, String game, String scene, Map<String, Object> ext, int code) {
        track("media_call_request", offline, seatType, triggerId, seatId, adCount, netState, game, scene, ext, code);
    }

    public static void trackSspCloseAd(AdsDTO ad) {
        track("ssp_close_ad", ad == null ? null : ad.getAdCreativeId());
    }

    public static void trackDefaultAdFillingResult(List<AdsDTO> ads, String triggerId, String seatId, long ms) {
        track("default_ad_filling", ads == null ? 0 : ads.size(), triggerId, seatId, ms);
    }

    public static void trackAdFillingResult(List<AdsDTO> ads, String triggerId, int netState, String cacheStatus, int errCode,
                                            long ms, String seatId, boolean offline, String fillStatus) {
        track("ad_filling", ads == null ? 0 : ads.size(), triggerId, netState, cacheStatus, errCode, ms, seatId, offline, fillStatus);
    }

    public static void trackInterstitialShowProcess(AdsDTO ad, int step) {
        track("interstitial_show_process", ad.getAdCreativeId(), step);
    }
}

// Stand-in for the hs SDK's code-seat config bean (not part of the plug-in).
package com.cloud.hisavana.sdk.data.bean.response;

public class ConfigCodeSeatDTO {
    public String applicationId;
    public String codeSeatId;
    public Integer codeSeatType;
    public String adSeatType;
    public boolean offlineAdEnable;
    public int offlineAdCacheCount;
    public int offlineAdRequestCount;
    public int offlineAdRequestTimeInterval;
    public int offlineAdRequestTimeIntervalNoAd;
    public Integer adShowCountLimit;
    public int currentShowTimes;
    public int carouselTime;
    public int carouselCount;
    public int showInterval;
    public int fillTimeoutDuration;
    public boolean lastOfflineAdEnable;
    public boolean defaultConfig;

    public void setCodeSeatId(String codeSeatId) { this.codeSeatId = codeSeatId; }
    public Integer getCodeSeatType() { return codeSeatType; }
    public void setCodeSeatType(int codeSeatType) { this.codeSeatType = codeSeatType; }
    public boolean isOfflineAdEnable() { return offlineAdEnable; }
    public void setOfflineAdEnable(boolean offlineAdEnable) { this.offlineAdEnable = offlineAdEnable; }
    /** How many offline ads the seat keeps cached. */
    public int getLocalOfflineAdCacheCount() { return offlineAdCacheCount; }
    public Integer getAdShowCountLimit() { return adShowCountLimit; }
    public int getCurrentShowTimes() { return currentShowTimes; }
    public int getCarouselTime() { return carouselTime; }
    public int getCarouselCount() { return carouselCount; }
    public int getFillTimeoutDuration() { return fillTimeoutDuration; }
}

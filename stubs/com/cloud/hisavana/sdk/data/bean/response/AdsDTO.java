// Stand-in for the hs SDK's ad bean (not part of the plug-in); filled from JSON.
package com.cloud.hisavana.sdk.data.bean.response;

import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;

public class AdsDTO {
    private Long adCreativeId;
    private String codeSeatId;
    private String materialStyle;
    private Double firstPrice;
    private String title;
    private String description;
    private String logoUrl;
    private String pageUrl;
    private boolean offlineAd;
    private long fill_ts;
    private Integer cacheTime;
    private int source;
    private String uuid;
    private String triggerId;
    private String indexLocation;
    private transient AdxImpBean impBeanRequest;

    public Long getAdCreativeId() { return adCreativeId; }
    public String getMaterialStyle() { return materialStyle; }
    public Double getFirstPrice() { return firstPrice; }
    public boolean isOfflineAd() { return offlineAd; }
    public long getFill_ts() { return fill_ts; }
    public Integer getCacheTime() { return cacheTime; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public void setTriggerId(String triggerId) { this.triggerId = triggerId; }
    public String getIndexLocation() { return indexLocation; }
    public void setIndexLocation(String indexLocation) { this.indexLocation = indexLocation; }
    public AdxImpBean getImpBeanRequest() { return impBeanRequest; }
    public void setImpBeanRequest(AdxImpBean impBeanRequest) { this.impBeanRequest = impBeanRequest; }
}

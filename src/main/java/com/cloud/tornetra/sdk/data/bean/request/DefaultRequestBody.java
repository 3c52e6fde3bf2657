/*
 * Mutable holder for a fallback ad request, carrying an advertising id string and the list of
 * installed app ids, set and read through plain accessors.
 */
package com.cloud.tornetra.sdk.data.bean.request;

import java.util.List;

/**
 * @Desc 兜底请求
 */
public class DefaultRequestBody {

    // googleId
    private String gaid;
    // 有安装的应用列表信息
    private List<String> appIdList;

    public List<String> getAppIdList() {
        return appIdList;
    }

    public String getGaid() {
        return gaid;
    }

    public void setAppIdList(List<String> appIdList) {
        this.appIdList = appIdList;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}

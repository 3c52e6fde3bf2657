/*
 * Ad-list request with a result limit. The protected constructor passes null as the app key to
 * BaseRequestBody, and toString shows only appKey and mcc.
 */
package com.transsion.gamead.bean;

import com.transsion.gamead.proguard.StringBuilderHelper;

public class AdListRequest extends BaseRequestBody {
    public int limit;

    @Override
    public final String toString() {
        return StringBuilderHelper.newBuilder("AdListRequest{appKey='")
                .append(this.appKey).append('\'')
                .append(", mcc='").append(this.mcc).append('\'')
                .append('}')
                .toString();
    }

    protected AdListRequest() {
        super(null);
    }
}

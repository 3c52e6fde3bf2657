/*
 * Request body for an activity-list call: it passes the app key up to BaseRequestBody and fixes
 * position_type. toString renders that value together with the inherited appKey, mcc, brands,
 * system_versions, resolutions, nets, mems and gaid fields.
 */
package com.transsion.gamead.bean;

import com.transsion.gamead.proguard.StringBuilderHelper;

public class ActListRequestBody extends BaseRequestBody {
    public final String position_type;

    public ActListRequestBody(final String appKey) {
        super(appKey);
        // Every instance gets this same value, and since the field is final no caller can change
        // it after construction.
        this.position_type = "intercept";
    }

    @Override
    public final String toString() {
        return StringBuilderHelper.newBuilder("ActListRequestBody{position_type='")
                .append(this.position_type).append('\'')
                .append(", appKey='").append(this.appKey).append('\'')
                .append(", mcc='").append(this.mcc).append('\'')
                .append(", brands='").append(this.brands).append('\'')
                .append(", system_versions='").append(this.system_versions).append('\'')
                .append(", resolutions='").append(this.resolutions).append('\'')
                .append(", nets='").append(this.nets).append('\'')
                .append(", mems='").append(this.mems).append('\'')
                .append(", gaid='").append(this.gaid).append('\'')
                .append('}')
                .toString();
    }
}

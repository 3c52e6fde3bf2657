/*
 * Response for float-ball ads: a list of AdInfo entries, a status flag and a total count.
 */
package com.transsion.gamead.bean;

import com.transsion.gamead.proguard.StringBuilderHelper;

import java.util.List;

public class FloatAdInfoResponse {
    public static final int STATE_ENABLE = 1;
    public static final int STATE_DISABLE = 2;
    public List<AdInfo> list;
    /**
     * Starts as STATE_DISABLE (2), so an instance whose status is never set reads as disabled;
     * total likewise starts at 0.
     */
    public int status = STATE_DISABLE;
    public int total = 0;

    @Override
    public String toString() {
        return StringBuilderHelper.newBuilder("FloatAdInfoResponse{list=")
                .append(this.list)
                .append(", status=").append(this.status)
                .append(", total=").append(this.total)
                .append('}')
                .toString();
    }
}

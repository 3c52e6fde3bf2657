/*
 * Float-ball settings: open and red-dot switches stored as ints, an activity name and a page URL.
 * toString leaves out float_url.
 */
package com.transsion.gamead.bean;

import com.transsion.gamead.proguard.StringBuilderHelper;

public class FloatBallConfig {
    public int float_open;
    public int float_red;
    public String activity;
    public String float_url;

    @Override
    public final String toString() {
        return StringBuilderHelper.newBuilder("FloatBallConfig{float_open=")
                .append(this.float_open)
                .append(", float_red=").append(this.float_red)
                .append(", activity='").append(this.activity).append('\'')
                .append('}')
                .toString();
    }
}

/*
 * Describes one ad read from JSON: its id, type, screen value, download and image links, icon and
 * target package, plus expired and showed flags. The two transient fields hold local cache state
 * and are never part of the JSON.
 */
package com.transsion.gamead.bean;

import com.google.gson.annotations.SerializedName;
import com.transsion.gamead.proguard.StringBuilderHelper;

import java.io.File;

public class AdInfo {
    public String id;
    public int adType;
    /**
     * Keeps 2 unless it is set explicitly.
     */
    public int screen = 2;
    public String downUrl;
    public String downUrlBackup;
    public String imageUrl;
    public String adIcon;
    /**
     * Gson reads and writes this field under the JSON key "packageName", not "pkg".
     */
    @SerializedName("packageName")
    public String pkg;
    public boolean expired = false;
    public boolean showed = false;
    /**
     * Marked transient, so Gson and Java serialization skip this field and the cached flag; both
     * stay local to this object.
     */
    public transient File imageFile;
    public transient boolean cached = false;

    /**
     * Copies only id, the two download links, imageUrl, adIcon and pkg from the argument. adType,
     * screen, expired, showed, imageFile and cached keep this instance's own values.
     */
    public void clone(AdInfo adInfo) {
        this.id = adInfo.id;
        this.downUrl = adInfo.downUrl;
        this.downUrlBackup = adInfo.downUrlBackup;
        this.imageUrl = adInfo.imageUrl;
        this.adIcon = adInfo.adIcon;
        this.pkg = adInfo.pkg;
    }

    @Override
    public String toString() {
        return StringBuilderHelper.newBuilder("AdInfo{id='")
                .append(this.id).append('\'')
                .append(", adType='").append(this.adType).append('\'')
                .append(", screen='").append(this.screen).append('\'')
                .append(", downUrl='").append(this.downUrl).append('\'')
                .append(", downUrlBackup='").append(this.downUrlBackup).append('\'')
                .append(", imageUrl='").append(this.imageUrl).append('\'')
                .append(", adIcon='").append(this.adIcon).append('\'')
                .append(", pkg='").append(this.pkg).append('\'')
                .append(", expired=").append(this.expired)
                .append(", showed=").append(this.showed)
                .append(", cached=").append(this.cached)
                .append(", imageFile=").append(this.imageFile)
                .append('}')
                .toString();
    }
}

/*
 * Carries one fallback ad from the server: its creative content, price and delivery rules. As a
 * Parcelable, Android can pass it between components. writeToParcel and the Parcel constructor
 * must handle fields in exactly the same order, because a Parcel stores no field names. Android
 * rebuilds instances through CREATOR, which calls that constructor. The two boxed numbers,
 * adCreativeId and firstPrice, are each preceded by a presence byte so that null survives the
 * round trip, while their getters turn null into zero.
 */
package com.cloud.tornetra.sdk.data.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 兜底广告的返回信息
 */
public class DefaultAdDTO implements Parcelable {
    /**
     * Boxed so that an unset id can be parcelled as absent; the getter still reports it as zero.
     */
    private Long adCreativeId;
    private String settlementRatio;
    //入参PlacementId
    private String codeSeatId;

    //创意类型
    private int adType;
    //主素材原图
    private String mainIngUrl;
    //logo
    private String logoUrl;
    //adChoicesImage
    private String adChoiceImageUrl;
    //click link click_url
    private String pageUrl;

    //Title
    private String title;
    //Description
    private String description;
    //Button
    private String button;
    //广告样式
    private String materialStyle;
    /**
     * first price
     */
    private Double firstPrice;


    /**
     * 曝光链接归类  秘钥 show_tracking_secret_key
     */
    private String showTrackingSecretKey;

    /**
     * 以下为投放策略
     */
    private String countryWhite;

    private String countryBlack;

    private String brandWhite;

    private String brandBlack;

    private String startDate;

    private String endDate;

    /**
     * Primitive, so it is 0 until set and is parcelled as a plain int with no presence flag.
     */
    private int showMaxOfDay;

    private String campaignname;


    public String getAdChoiceImageUrl() {
        return adChoiceImageUrl;
    }

    public void setAdChoiceImageUrl(String adChoiceImageUrl) {
        this.adChoiceImageUrl = adChoiceImageUrl;
    }

    /**
     * The int literal and the Long unify to long, so an unset id comes back as Long 0 rather than
     * null; through this getter a missing id looks the same as id 0.
     */
    public Long getAdCreativeId() {
        return null == adCreativeId ? 0 : adCreativeId;
    }

    public void setAdCreativeId(Long adCreativeId) {
        this.adCreativeId = adCreativeId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getBrandBlack() {
        return brandBlack;
    }

    public void setBrandBlack(String brandBlack) {
        this.brandBlack = brandBlack;
    }

    public String getBrandWhite() {
        return brandWhite;
    }

    public void setBrandWhite(String brandWhite) {
        this.brandWhite = brandWhite;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getCampaignname() {
        return campaignname;
    }

    public void setCampaignname(String campaignname) {
        this.campaignname = campaignname;
    }

    public String getCodeSeatId() {
        return codeSeatId;
    }

    public void setCodeSeatId(String codeSeatId) {
        this.codeSeatId = codeSeatId;
    }

    public String getCountryBlack() {
        return countryBlack;
    }

    public void setCountryBlack(String countryBlack) {
        this.countryBlack = countryBlack;
    }

    public String getCountryWhite() {
        return countryWhite;
    }

    public void setCountryWhite(String countryWhite) {
        this.countryWhite = countryWhite;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * The 0 literal promotes to double, so an unset price returns 0.0. Callers cannot tell "no
     * price" from a real zero price through this getter.
     */
    public Double getFirstPrice() {
        return firstPrice == null ? 0 : firstPrice;
    }

    /**
     * Takes a primitive, so this setter can never put null back; firstPrice is null only if it was
     * never set or was read from a parcel with a zero presence byte.
     */
    public void setFirstPrice(double firstPrice) {
        this.firstPrice = firstPrice;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getMainIngUrl() {
        return mainIngUrl;
    }

    public void setMainIngUrl(String mainIngUrl) {
        this.mainIngUrl = mainIngUrl;
    }

    public String getMaterialStyle() {
        return materialStyle;
    }

    public void setMaterialStyle(String materialStyle) {
        this.materialStyle = materialStyle;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getSettlementRatio() {
        return settlementRatio;
    }

    public void setSettlementRatio(String settlementRatio) {
        this.settlementRatio = settlementRatio;
    }

    public int getShowMaxOfDay() {
        return showMaxOfDay;
    }

    public void setShowMaxOfDay(int showMaxOfDay) {
        this.showMaxOfDay = showMaxOfDay;
    }

    public String getShowTrackingSecretKey() {
        return showTrackingSecretKey;
    }

    public void setShowTrackingSecretKey(String showTrackingSecretKey) {
        this.showTrackingSecretKey = showTrackingSecretKey;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Returns 0 because the parcelled content holds only strings and numbers, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A presence byte is written first: 0 means null with nothing after it, and 1 is followed
        // by the 8-byte long. The constructor reads this byte before deciding whether to read the
        // long.
        if (adCreativeId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(adCreativeId);
        }
        // The write order here differs from the field declaration order (settlementRatio is
        // written after firstPrice, for example). Only this sequence matters, and the constructor
        // must read the same sequence.
        dest.writeString(codeSeatId);
        dest.writeInt(adType);
        dest.writeString(mainIngUrl);
        dest.writeString(logoUrl);
        dest.writeString(adChoiceImageUrl);
        dest.writeString(pageUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(button);
        dest.writeString(materialStyle);
        // Same presence-byte scheme as adCreativeId. Dropping the flag would shift every later
        // read by one value.
        if (firstPrice == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(firstPrice);
        }
        dest.writeString(settlementRatio);
        dest.writeString(showTrackingSecretKey);
        dest.writeString(countryWhite);
        dest.writeString(countryBlack);
        dest.writeString(brandWhite);
        dest.writeString(brandBlack);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeInt(showMaxOfDay);
        // campaignname is the last value written. A new field must be appended here and read at
        // the same position in the constructor, or every read after it goes out of step.
        dest.writeString(campaignname);
    }

    /**
     * Reads values in the exact order writeToParcel wrote them. Each readString returns the value
     * or null as written, and mismatched order would silently assign values to the wrong fields.
     */
    protected DefaultAdDTO(Parcel in) {
        // Any nonzero flag counts as present, but writeToParcel only ever writes 0 or 1.
        if (in.readByte() == 0) {
            adCreativeId = null;
        } else {
            adCreativeId = in.readLong();
        }
        codeSeatId = in.readString();
        adType = in.readInt();
        mainIngUrl = in.readString();
        logoUrl = in.readString();
        adChoiceImageUrl = in.readString();
        pageUrl = in.readString();
        title = in.readString();
        description = in.readString();
        button = in.readString();
        materialStyle = in.readString();
        if (in.readByte() == 0) {
            firstPrice = null;
        } else {
            firstPrice = in.readDouble();
        }
        settlementRatio = in.readString();
        showTrackingSecretKey = in.readString();
        countryWhite = in.readString();
        countryBlack = in.readString();
        brandWhite = in.readString();
        brandBlack = in.readString();
        startDate = in.readString();
        endDate = in.readString();
        // Read as an int to match writeInt, just before the final string, campaignname.
        showMaxOfDay = in.readInt();
        campaignname = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field by name to unparcel the class, so it must
     * keep this name and modifiers.
     */
    public static final Creator<DefaultAdDTO> CREATOR = new Creator<DefaultAdDTO>() {
        @Override
        public DefaultAdDTO createFromParcel(Parcel in) {
            return new DefaultAdDTO(in);
        }

        @Override
        public DefaultAdDTO[] newArray(int size) {
            return new DefaultAdDTO[size];
        }
    };
}

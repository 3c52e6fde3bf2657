package com.cloud.tornetra.sdk;

import android.os.Build;
import android.text.TextUtils;

import com.cloud.hisavana.net.disklrucache.utils.DiskLruCacheUtil;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.cloud.tornetra.sdk.data.bean.response.DefaultAdDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

public final class AdValidator {
    /** Lists are comma separated; an empty white list allows everyone, the black list wins. */
    private static boolean isListed(String value, String white, String black) {
        if (!TextUtils.isEmpty(black) && Arrays.asList(black.toUpperCase(Locale.ROOT).split(",")).contains(value)) {
            return false;
        }
        return TextUtils.isEmpty(white) || Arrays.asList(white.toUpperCase(Locale.ROOT).split(",")).contains(value);
    }

    public static boolean isCountryValid(String white, String black) {
        return isListed(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT), white, black);
    }

    public static boolean isBrandValid(String white, String black) {
        return isListed(Build.BRAND.toUpperCase(Locale.ROOT), white, black);
    }

    /** True when date a ("yyyy-MM-dd") is later than date b; false when either is empty or unreadable. */
    public static boolean isDateAfter(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            return !TextUtils.isEmpty(a) && !TextUtils.isEmpty(b) && format.parse(a).after(format.parse(b));
        } catch (ParseException e) {
            return false;
        }
    }

    /** The ad bean of a default ad (same-named fields carried over); null without a creative id. */
    public static AdsDTO convertToProtocolBean(DefaultAdDTO defaultAd, int adType) {
        if (defaultAd.getAdCreativeId() == null) {
            return null;
        }
        return GsonUtil.fromJson(GsonUtil.toJson(defaultAd), AdsDTO.class);
    }

    /** Where the online disk cache keeps the file of the url. */
    public static String getLocalFilePath(String url) {
        return DiskLruCacheUtil.getCacheFilePath(url, false);
    }
}

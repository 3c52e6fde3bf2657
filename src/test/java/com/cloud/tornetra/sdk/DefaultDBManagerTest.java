/*
 * Tests DefaultDBManager's store of default ads for ad type 2 and code seat "seat". ad() builds
 * each ad from JSON and caches its image. load() reads ads back through loadLocalDefaultAd and
 * keeps the status text, which names each rejected creative id with a code. Ads come back in
 * falling price order, and ads that fail a country, brand, date, image, type or daily-cap check
 * are left out.
 */
package com.cloud.tornetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.cloud.hisavana.net.disklrucache.utils.DiskLruCacheUtil;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.cloud.tornetra.sdk.data.bean.response.DefaultAdDTO;
import com.transsion.core.CoreUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DefaultDBManagerTest {
    /**
     * Status text from the latest load, holding id=code pairs for rejected ads.
     */
    private String status;

    /** A default ad of type 2 for code seat "seat" whose image is cached unless it has no url. */
    static DefaultAdDTO ad(long id, double price, String extra) throws Exception {
        String url = "https://img.test/" + id + ".png";
        // The extra JSON comes after the defaults, so a repeated key such as mainIngUrl, endDate
        // or adType is relied on to override the earlier value.
        DefaultAdDTO ad = GsonUtil.fromJson("{\"adCreativeId\":" + id + ",\"codeSeatId\":\"seat\",\"adType\":2,\"firstPrice\":" + price
                + ",\"mainIngUrl\":\"" + url + "\",\"showMaxOfDay\":2,\"endDate\":\"2999-01-01\"" + extra + "}", DefaultAdDTO.class);
        if (ad.getMainIngUrl() != null) {
            File image = new File(DiskLruCacheUtil.getCacheFilePath(url, false));
            image.getParentFile().mkdirs();
            Files.write(image.toPath(), new byte[]{1});
        }
        return ad;
    }

    static String day(int offset) {
        // Date in local time offset by whole days of 86,400,000 ms: day(1) is tomorrow and day(-1)
        // yesterday.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(System.currentTimeMillis() + offset * 86_400_000L);
    }

    private List<Long> load(int count) {
        List<Long> ids = new ArrayList<>();
        // The callback is expected to run before loadLocalDefaultAd returns, since ids is returned
        // right after; every ad is checked for source 4.
        DefaultDBManager.INSTANCE.loadLocalDefaultAd(2, "seat", count, (ads, statusText) -> {
            for (AdsDTO a : ads) {
                assertEquals(4, a.getSource());
                ids.add(a.getAdCreativeId());
            }
            status = statusText;
        });
        return ids;
    }

    @Before
    public void setUp() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        DefaultDBManager.INSTANCE.saveDefaultAds(2, Collections.emptyList());
    }

    @Test
    public void loadKeepsOnlyAdsPassingCountryBrandDateAndImageChecks() throws Exception {
        // Prices fall from 9 to 2, so the ids are in the order the loader tries them.
        DefaultDBManager.INSTANCE.saveDefaultAds(2, Arrays.asList(
                ad(1, 9, ",\"countryBlack\":\"" + Locale.getDefault().getCountry() + "\""),
                ad(2, 8, ",\"brandBlack\":\"" + Build.BRAND + "\""),
                ad(3, 7, ",\"startDate\":\"" + day(1) + "\""),
                ad(4, 6, ",\"mainIngUrl\":null"),
                ad(5, 5, ""),
                ad(6, 4, ",\"countryWhite\":\"" + Locale.getDefault().getCountry() + ",XX\""),
                ad(7, 3, ",\"endDate\":\"" + day(-1) + "\""),
                ad(8, 2, ",\"adType\":1")));
        // Ids 1 to 4 fail in turn (blacklisted country, blacklisted brand, start tomorrow, no
        // image), so the single ad asked for is 5.
        assertEquals(Arrays.asList(5L), load(1));
        // Each rejected id appears with its code, for example 1=7 for the country-blacklisted ad.
        for (String s : new String[]{"1=7", "2=8", "3=2", "4=4"}) {
            assertTrue(status, status.contains(s));
        }
        // Asking for five still gives only 5 and 6: ad 6's whitelist includes the device's
        // country, 7 ended yesterday and 8 is of type 1.
        assertEquals(Arrays.asList(5L, 6L), load(5));
        // a new list replaces the stored ads of the type
        DefaultDBManager.INSTANCE.saveDefaultAds(2, Collections.singletonList(ad(6, 4, "")));
        assertEquals(Arrays.asList(6L), load(5));
    }

    @Test
    public void dailyCapStopsAnAdUntilTheNextDay() throws Exception {
        // Ad 5 keeps the default cap of 2 shows a day, ad 6 allows 1.
        DefaultDBManager.INSTANCE.saveDefaultAds(2, Arrays.asList(ad(5, 5, ""), ad(6, 4, ",\"showMaxOfDay\":1")));
        DefaultDBManager.INSTANCE.recordDisplayed(6);
        assertEquals(Arrays.asList(5L), load(5));
        // Ad 6 reached its cap with one show and is reported as 6=3.
        assertTrue(status, status.contains("6=3"));
        DefaultDBManager.INSTANCE.recordDisplayed(5);
        assertEquals(Arrays.asList(5L), load(5));
        DefaultDBManager.INSTANCE.recordDisplayed(5);
        // After its second show ad 5 has also reached its cap, so nothing loads.
        assertEquals(Collections.emptyList(), load(5));
    }
}

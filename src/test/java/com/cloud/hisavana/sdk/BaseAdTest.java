/*
 * Robolectric tests of the SSP ad loader in BaseAd, driven through a minimal subclass: each test
 * loads with a listener attached, waits on the main looper for onAdLoaded or onError, then checks
 * which ads were filled and from where. The cases are an online cloud fill, an offline fall-back
 * to ads filled earlier for the same code seat, an offline fill from a stored default ad, a bid
 * filled from cache that must not time out, and the error when nothing can fill. setUp initializes
 * CoreUtil and AdManager and empties the stored default ads of type 2 before each test.
 */
package com.cloud.hisavana.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cloud.hisavana.net.disklrucache.utils.DiskLruCacheUtil;
import com.cloud.hisavana.sdk.api.config.AdManager;
import com.cloud.hisavana.sdk.api.listener.AdListener;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;
import com.cloud.tornetra.sdk.DefaultDBManager;
import com.cloud.tornetra.sdk.data.bean.response.DefaultAdDTO;
import com.transsion.core.CoreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class BaseAdTest {
    /** The smallest SSP ad: it keeps what was filled. */
    static class TestAd extends BaseAd {
        /**
         * The ads handed to onAdsFilled; null until a fill arrives.
         */
        List<AdsDTO> ads;
        /**
         * Fill stage of the last response, checked by the online test.
         */
        int stage;

        TestAd() {
            // Type 2 and code seat seat-b match the stored default ad in
            // offlineTheStoredDefaultAdFills; other tests switch the code seat with setCodeSeatId.
            super(2, "seat-b");
        }

        @Override
        protected void onAdsResponse(List<AdsDTO> ads, int fillStage) {
            stage = fillStage;
            // The ads are passed on to the base class's onAdLoaded.
            onAdLoaded(ads, null);
        }

        @Override
        protected void onAdsFilled(List<AdsDTO> ads) {
            this.ads = ads;
        }

        @Override
        protected List<AdsDTO> getAds() {
            return ads;
        }
    }

    private final TestAd ad = new TestAd();
    /**
     * One-element arrays so the listener's anonymous class can write them.
     */
    private final int[] loaded = {0};
    private final TaErrorCode[] error = {null};

    /**
     * Polls for up to 5 s, running the main looper each round and sleeping 10 ms in between; fails
     * the test if the condition never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no answer");
            Thread.sleep(10);
        }
    }

    /**
     * Clearing the active network info makes the SDK see no connection.
     */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Loads, and the network goes down once the request is out: the loader answers an error. */
    void loadLosingTheNetwork() {
        ad.loadAd();
        long end = System.currentTimeMillis() + 5000;
        // Steps one main-looper task at a time, so the network is cut as soon as cacheFillState
        // reaches 1 rather than after later queued work has run.
        while (ad.cacheFillState != 1) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (System.currentTimeMillis() > end) fail("no request");
        }
        offline();
    }

    @Before
    public void setUp() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        AdManager.init("app", true);
        // Saving an empty list replaces any stored default ads of type 2, so no test starts with
        // one.
        DefaultDBManager.INSTANCE.saveDefaultAds(2, Collections.emptyList());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded[0]++;
            }

            @Override
            public void onError(TaErrorCode e) {
                error[0] = e;
            }
        });
    }

    @After
    public void tearDown() {
        // Undoes setUp's AdManager.init.
        AdManager.init("", false);
    }

    @Test
    public void onlineTheCloudFillsTheAdsAsked() throws Exception {
        // Asks for two ads; the cloud is expected to fill both in stage 1.
        ad.adCount = 2;
        ad.loadAd();
        await(() -> loaded[0] > 0 || error[0] != null);
        assertNull(error[0]);
        assertEquals(1, ad.stage);
        assertEquals(2, ad.ads.size());
    }

    @Test
    public void aBidFilledFromTheCacheDoesNotTimeOutAfterwards() throws Exception {
        ad.setCodeSeatId("seat-f");
        // A first online load fills this code seat, so the later bidding load has cached ads to
        // fall back on.
        ad.loadAd();
        await(() -> loaded[0] > 0 || error[0] != null);
        ad.setBiddingMode(true);
        loadLosingTheNetwork();
        await(() -> ad.adState == 2);
        // Advances the clock 61 s; adState must still be 2 afterwards, so no timeout overrides the
        // cached fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(2, ad.adState);
    }

    @Test
    public void whenTheLoaderFailsTheAdsFilledEarlierComeFromTheCache() throws Exception {
        ad.setCodeSeatId("seat-c");
        ad.loadAd();
        await(() -> loaded[0] > 0 || error[0] != null);
        // Creative of the online fill; the second load, which loses the network, must deliver this
        // same creative from the cache.
        Long filled = ad.ads.get(0).getAdCreativeId();
        loadLosingTheNetwork();
        // loaded[0] > 1 waits for the second onAdLoaded, not the first.
        await(() -> loaded[0] > 1 || error[0] != null);
        assertNull(error[0]);
        assertEquals(filled, ad.ads.get(0).getAdCreativeId());
    }

    @Test
    public void offlineTheStoredDefaultAdFills() throws Exception {
        String url = "https://img.test/b.png";
        File image = new File(DiskLruCacheUtil.getCacheFilePath(url, false));
        image.getParentFile().mkdirs();
        // A one-byte file at the image's cache path is enough for the default-ad image check to
        // pass.
        Files.write(image.toPath(), new byte[]{1});
        DefaultDBManager.INSTANCE.saveDefaultAds(2, Collections.singletonList(GsonUtil.fromJson(
                "{\"adCreativeId\":42,\"codeSeatId\":\"seat-b\",\"adType\":2,\"firstPrice\":1.5,\"mainIngUrl\":\"" + url
                        + "\",\"showMaxOfDay\":3,\"endDate\":\"2999-01-01\"}", DefaultAdDTO.class)));
        offline();
        ad.loadAd();
        await(() -> loaded[0] > 0 || error[0] != null);
        assertNull(error[0]);
        // Source 4 marks an ad that came from the stored default ads.
        assertEquals(4, ad.ads.get(0).getSource());
        assertEquals(Long.valueOf(42), ad.ads.get(0).getAdCreativeId());
        assertEquals(0, ad.getOfflineAdFlag());
    }

    @Test
    public void noFillWithoutCachedOrDefaultAdsReportsTakeAdFailed() throws Exception {
        // This code seat is never filled online and setUp emptied the default ads, so nothing can
        // fill it.
        ad.setCodeSeatId("seat-e");
        loadLosingTheNetwork();
        await(() -> error[0] != null);
        assertEquals(TaErrorCode.ERROR_TAKE_AD_FAILED, error[0]);
        assertEquals(0, loaded[0]);
    }
}

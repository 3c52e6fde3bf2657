/*
 * Checks AdsConfig.isAdValid on ads filled a given number of minutes ago with a cacheTime of 30:
 * ads 29 minutes old pass and ads 31 minutes old fail, while offline ads pass even after 600
 * minutes and null fails.
 */
package com.cloud.tornetra.sdk.api.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.cloud.sdk.commonutil.gsonutil.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdsConfigTest {
    static AdsDTO ad(long filledMinutesAgo, boolean offline) {
        return GsonUtil.fromJson("{\"fill_ts\":" + (System.currentTimeMillis() - filledMinutesAgo * 60_000)
                + ",\"cacheTime\":30,\"offlineAd\":" + offline + "}", AdsDTO.class);
    }

    @Test
    public void adIsValidWithinItsCacheTimeAndOfflineAdsNeverExpire() {
        assertTrue(AdsConfig.isAdValid(ad(29, false)));
        assertFalse(AdsConfig.isAdValid(ad(31, false)));
        assertTrue(AdsConfig.isAdValid(ad(600, true)));
        assertFalse(AdsConfig.isAdValid(null));
    }
}

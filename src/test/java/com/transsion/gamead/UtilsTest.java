/*
 * Checks the minimum gap between interstitial show requests with Robolectric's controllable clock:
 * a request after 5 seconds passes, one 500 ms later is refused with -60, and one 600 ms after
 * that passes again.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /**
     * The one-element array lets the anonymous listener store the code; 0 is returned when
     * onShowFailed is not called during showInterstitial.
     */
    private static int showCode(Activity activity) {
        int[] code = {0};
        AdHelper.showInterstitial(activity, new GameAdShowListener() {
            public void onShow() {}
            public void onShowFailed(int c, String msg) { code[0] = c; }
            public void onClose() {}
            public void onClick() {}
            public void onAdImpression() {}
        });
        return code[0];
    }

    @Test
    public void aShowRequestWithinASecondOfTheLastIsRefusedWithMinus60() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Moves the clock 5 seconds forward so the first show is clear of any earlier request.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        assertNotEquals(-60, showCode(activity));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertEquals(-60, showCode(activity));
        // 600 ms more puts this request 1100 ms after the first one, past the gap that 500 ms fell
        // within.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertNotEquals(-60, showCode(activity));
    }
}

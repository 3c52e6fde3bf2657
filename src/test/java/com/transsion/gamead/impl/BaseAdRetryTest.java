/*
 * Exercises the retry rules of the ad base classes through RewardAd, AdMobInterstitial,
 * AppOpenAdController and AdMobNativeAd. Empty unit ids or a missing network make the loads fail.
 * Each failing case checks that no failure is reported by 19 s and exactly one by 21 s. The native
 * case then restores the network and expects a single reload.
 */
package com.transsion.gamead.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdLoadListener;
import com.transsion.gamead.OnOpenAppLoadListener;
import com.transsion.gamead.proguard.AppOpenAdController;
import com.transsion.gamead.proguard.AdMobInterstitial;
import com.transsion.gamead.proguard.AdMobNativeAd;
import com.transsion.gamead.proguard.RewardAd;

import androidx.lifecycle.MutableLiveData;

import com.transsion.gamecore.netstate.NetStateSync;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The bases' rules through the AdMob subclasses and the ad stand-in (an empty unit id never fills).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdRetryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared counts of failure and load callbacks, read by the assertions after the looper has
     * advanced.
     */
    private final int[] failures = {0};
    private final int[] loads = {0};
    private final GameAdLoadListener listener = new GameAdLoadListener() {
        public void onAdLoaded() { loads[0]++; }
        public void onAdFailedToLoad(int code, String msg) { failures[0]++; }
    };

    @Before
    public void setUp() {
        CoreUtil.init(app);
        // Reset before each test; the destroy test sets its own interstitial id instead.
        AdInitializer.get().interstitialUnitId = "";
        AdInitializer.get().rewardUnitId = "";
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void aFailedRewardIsRetriedTwiceTenSecondsApartThenTheStopHookTellsTheListener() {
        // Traced timeline: the first attempt fails at once, the retries at 10 s and 20 s fail too,
        // and only then does the listener hear. So 19 s shows no failure and 21 s shows one.
        new RewardAd().load(app, listener);
        idle(19);
        assertEquals(0, failures[0]);
        idle(2);
        assertEquals(1, failures[0]);
    }

    @Test
    public void aDestroyedAdHasNoContextAndDropsALateLoad() {
        AdInitializer.get().interstitialUnitId = "unit";
        AdMobInterstitial ad = new AdMobInterstitial();
        // Destroyed right after load: the context is cleared, and the load finishing a second
        // later neither marks the ad ready nor reaches the listener.
        ad.load(app, listener);
        ad.destroy();
        assertNull(ad.context);
        idle(1);
        assertFalse(ad.isReady());
        assertEquals(0, loads[0]);
    }

    @Test
    public void aFailedAppOpenLoadIsRetriedTwiceThenAppOpenAdControllerTellsItsListener() {
        AdInitializer.init(new AdInitializer.Builder(app).setEnv("test"));
        // With no active network the app-open load fails, giving the same 10 s and 20 s retry
        // timeline as the reward test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppOpenAdController.getInstance().load(Robolectric.buildActivity(Activity.class).setup().get(), new OnOpenAppLoadListener() {
            public void onAdLoaded() { loads[0]++; }
            public void onAdError(int code, String msg) { failures[0]++; }
        });
        idle(19);
        assertEquals(0, failures[0]);
        idle(2);
        assertEquals(1, failures[0]);
        assertEquals(0, loads[0]);
    }

    @Test
    public void aGameAdThatFailedOfflineIsRetriedTwiceThenReloadedWhenTheNetworkReturns() throws Exception {
        AdInitializer.get().application = app;
        AdInitializer.get().nativeUnitId = "native";
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored after the offline failures.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        new AdMobNativeAd().loadAd(listener);
        idle(19);
        assertEquals(0, failures[0]);
        idle(2);
        assertEquals(1, failures[0]);

        shadowOf(cm).setActiveNetworkInfo(online);
        ((MutableLiveData<Integer>) NetStateSync.getNetStateLiveData()).setValue(1);
        // The reload passes through background work, so this polls up to 100 rounds of a 10 ms
        // sleep plus a one-second looper advance until a load is counted.
        for (int i = 0; i < 100 && loads[0] == 0; i++) {
            Thread.sleep(10);
            idle(1);
        }
        assertEquals(1, loads[0]);
    }
}

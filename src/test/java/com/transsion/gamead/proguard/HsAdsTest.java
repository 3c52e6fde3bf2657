/*
 * Exercises the ad facade AdHelper under Robolectric with ad source 1 read from a stored cloud
 * config, covering interstitial, rewarded, banner and splash ads. Each test records listener
 * callbacks in one AdEvents, and its assertions compare the recorded calls list in order. Tests
 * advance the main looper with idle so that queued loads, shows and closes run. setUp initialises
 * the SDK only on the first run in the process and checks that the source is 1. It rebinds the
 * application and builds a new activity for every test.
 */
package com.transsion.gamead.proguard;

import static com.transsion.gamead.AdEvents.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.startup.InitializationProvider;

import com.cloud.hisavana.sdk.common.activity.HisavanaSplashActivity;
import com.tornetra.mediation.ad.TBannerView;
import com.transsion.game.analytics.GameAnalyticsTest;
import com.transsion.gamead.AdEvents;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.TGBannerView;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Source 1 (hs, from the stored cloud config) through AdHelper, AdImplFactory, GameAdFactory and AppOpenAdController. */
@RunWith(RobolectricTestRunner.class)
public class HsAdsTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with an empty recorder.
     */
    private final AdEvents events = new AdEvents();
    /**
     * This is the recorder's own list, not a copy, so assertions see each callback as soon as it
     * is recorded.
     */
    private final List<String> calls = events.calls;
    private Activity activity;

    @Before
    public void setUp() {
        // Robolectric does not install manifest providers: run androidx.startup as the process start would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.transsion.gamead.androidx-startup");
        GameAnalyticsTest.initTrack();
        // AdInitializer keeps its state for the whole process. Storing the config and calling init
        // happen only once, and later tests reuse that setup.
        if (!AdInitializer.isInitialized()) {
            GameCoreInitializer.get().application = RuntimeEnvironment.getApplication();
            // The config has to be stored before init, because init is what reads it. Its
            // sourceType of 1 is what the last assertion in setUp expects.
            EncryptSP.putString("sp.key.adconfig",
                    "{\"sourceType\":1,\"adSource\":\"\",\"versionList\":\"\",\"outOpen\":1,\"loadOpen\":1,\"adRefresh\":30}");
            AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("test").setDebuggable(true));
        }
        // Robolectric gives each test a new Application, so the SDK, which was started once, is
        // pointed at the current one every time.
        AdInitializer.get().application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the work posted during init and activity setup before any test body starts.
        idle(100);
        assertEquals(1, AdConfigHelper.getAdSource());
    }

    @Test
    public void interstitialLoadsShowsClosesAndLoadsAgain_refusingALoadWhileShowing() {
        // Drops any interstitial left over from an earlier test so that the recorded calls begin
        // with a fresh load.
        AdHelper.destroyInterstitial();
        AdHelper.loadInterstitial(activity, events);
        idle(100);
        assertEquals(List.of("loaded"), calls);
        assertTrue(AdHelper.isInterstitialReady());

        AdHelper.showInterstitial(activity, events);
        // A load made while the ad is showing is refused at once with failed -100. This happens
        // before the show callbacks, which are still waiting on the looper.
        AdHelper.loadInterstitial(activity, events);
        assertEquals(List.of("loaded", "failed -100"), calls);
        idle(100);
        // Idling delivers show and close, and the close starts the next load, so the list ends
        // with a second loaded.
        assertEquals(List.of("loaded", "failed -100", "show", "close", "loaded"), calls);
        assertTrue("loaded again after close", AdHelper.isInterstitialReady());
    }

    @Test
    public void interstitialRetriesTwiceThenReportsTheFailure() {
        AdHelper.destroyInterstitial();
        // With no active network, every load attempt fails, which drives the retry path.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdHelper.loadInterstitial(activity, events);
        idle(10_100);
        // After the first idle of 10_100 nothing is reported yet. Only after the further idle of
        // 10_000 does the single failed 10001 arrive.
        assertEquals("still retrying", List.of(), calls);
        idle(10_000);
        assertEquals(List.of("failed 10001"), calls);
        assertFalse(AdHelper.isInterstitialReady());
    }

    @Test
    public void rewardedVideoThroughIronSourceEarnsTheDefaultReward() {
        AdHelper.destroyReward();
        AdHelper.loadReward(activity, events);
        idle(100);
        assertEquals(List.of("loaded"), calls);
        assertTrue(AdHelper.isRewardReady());

        AdHelper.showReward(activity, events);
        idle(100);
        // The reward comes between show and close, carrying the default reward's amount. The close
        // then starts the next load.
        assertEquals(List.of("loaded", "show", "reward " + GameRewardItem.DEFAULT_REWARD.getAmount(), "close", "loaded"), calls);
    }

    @Test
    public void rewardOfAShownAdReachesTheGameWhenALoadStartsBeforeItCloses() {
        AdHelper.destroyReward();
        AdHelper.loadReward(activity, events);
        idle(100);
        AdHelper.showReward(activity, events);
        // The load issued while the ad is still showing must not lose the shown ad's reward.
        // containsAll is used because this test does not fix where the load's own callbacks fall
        // in the list.
        AdHelper.loadReward(activity, events);
        idle(100);
        assertTrue(calls.toString(), calls.containsAll(List.of("show", "reward " + GameRewardItem.DEFAULT_REWARD.getAmount(), "close")));
    }

    @Test
    public void bannerLoads() {
        TGBannerView banner = AdHelper.newInstanceTGBannerView(activity);
        banner.setListener(events);
        banner.load(activity);
        idle(100);
        assertTrue(calls.toString(), calls.contains("loaded"));
        // The container holds the SDK's banner view as its first child.
        assertTrue(banner.getChildAt(0) instanceof TBannerView);
        banner.destroy(activity);
    }

    @Test
    public void splashAdLoadsAndShowsInItsActivity() {
        AdHelper.loadAppOpenAd(activity, events);
        idle(100);
        assertEquals(List.of("loaded"), calls);
        assertTrue(AdHelper.isOpenAppAdReady());

        AdHelper.showAppOpenAd(activity, events);
        // Showing the splash starts a separate activity. Robolectric only records started intents,
        // so the test launches that activity from the recorded intent itself.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HisavanaSplashActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(HisavanaSplashActivity.class, started).setup();
        assertEquals(List.of("loaded", "showed"), calls);
        // After idling 5100, the splash is dismissed and the next splash ad loads.
        idle(5100);
        assertEquals("dismissed, then the next one loads", List.of("loaded", "showed", "dismissed", "loaded"), calls);
        // Releases the app-open ad so that it cannot carry over into another test.
        AdHelper.destroyAppOpenAd();
    }
}

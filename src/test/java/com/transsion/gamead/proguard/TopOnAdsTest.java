/*
 * Drives ad source 3 through AdHelper under Robolectric for interstitial, rewarded, banner,
 * app-open and native ads, and through PluginInstance. Tests record callbacks in AdEvents
 * instances. A separate recorder is used for show calls, so load callbacks and show callbacks are
 * checked apart. The idle helper advances the main looper in whole seconds of fake time. waitFor
 * also sleeps in real time for answers that pass through a background thread. setUp initialises
 * the SDK once per process from a stored config naming topon, then rebinds the SDK and the core to
 * the current Application and builds a new activity.
 */
package com.transsion.gamead.proguard;

import static com.transsion.game.analytics.GameAnalyticsTest.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.startup.InitializationProvider;

import com.anythink.banner.api.ATBannerView;
import com.obbenex.tgaplugin.PluginInstance;
import com.transsion.core.CoreUtil;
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

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

/** Ad source 3 (TopOn, through the AnyThink stand-in), driven through AdHelper as a game does. */
@RunWith(RobolectricTestRunner.class)
public class TopOnAdsTest {

    private Activity activity;
    /**
     * Receives load callbacks. It is new for every test instance, so it starts empty.
     */
    private final AdEvents rec = new AdEvents();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        GameAnalyticsTest.initTrack();
        // Init runs once per process. The stored config has to be in place before init reads it.
        if (!AdInitializer.isInitialized()) {
            // The ad source is the one of the cloud config stored by an earlier run.
            CoreUtil.init(app);
            EncryptSP.putString("sp.key.adconfig", "{\"sourceType\":3,\"adSource\":\"topon\",\"versionList\":\"\",\"outOpen\":1,\"loadOpen\":1,\"adRefresh\":30}");
            AdInitializer.init(new AdInitializer.Builder(app).setEnv("test").setDebuggable(true));
        }
        // Checked on every test, so a process first initialised with another source fails here,
        // before any ad call is made.
        assertEquals("topon", AdConfigHelper.getAdSourceName());
        // Robolectric makes a new Application for every test; the SDK, started once, follows it.
        AdInitializer.get().application = app;
        GameCoreInitializer.get().application = app;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs the main-looper tasks that fall due within the given number of seconds of fake time.
     * idle(0) runs only the tasks due now.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void interstitialLoadsShowsClosesAndReloads() {
        AdHelper.loadInterstitial(activity, rec);
        idle(1);
        // Confirms that the factory built the source-3 interstitial class.
        assertTrue(AdImplFactory.getInstance().getInterstitial() instanceof TopOnInterstitial);
        assertEquals(Arrays.asList("loaded"), rec.calls);
        assertTrue(AdHelper.isInterstitialReady());

        AdEvents show = new AdEvents();
        AdHelper.showInterstitial(activity, show);
        // Readiness is cleared as soon as show is called, before any show callback runs.
        assertFalse(AdHelper.isInterstitialReady());
        idle(1);
        assertEquals(Arrays.asList("show", "close"), show.calls);
        // The close starts the next load, reported to the listener of the last load.
        assertEquals(Arrays.asList("loaded", "loaded"), rec.calls);
        assertTrue(AdHelper.isInterstitialReady());
    }

    @Test
    public void failedInterstitialLoadRetriesTwiceThenReportsTheFailure() {
        // With no active network, each load attempt fails and the retries begin.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AdHelper.loadInterstitial(activity, rec);
        idle(1);
        // After 1 + 10 seconds nothing has been reported. The failure comes only after the further
        // 10 seconds.
        idle(10);
        assertTrue(rec.calls.isEmpty());
        idle(10);
        // The stand-in's "no network" code.
        assertEquals(Arrays.asList("failed 2"), rec.calls);
        assertFalse(AdHelper.isInterstitialReady());
    }

    @Test
    public void rewardedVideoEarnsTheDefaultReward() {
        AdHelper.loadReward(activity, rec);
        idle(1);
        assertTrue(AdHelper.isRewardReady());

        AdEvents show = new AdEvents();
        AdHelper.showReward(activity, show);
        idle(1);
        // The reward, carrying the default amount, is reported between show and close, all on the
        // show listener.
        assertEquals(Arrays.asList("show", "reward " + GameRewardItem.DEFAULT_REWARD.getAmount(), "close"), show.calls);
    }

    @Test
    public void bannerLoadsIntoTheTopOnView() {
        TGBannerView banner = AdHelper.newInstanceTGBannerView(activity);
        banner.setListener(rec);
        banner.load(activity, true);
        // The TopOn banner is set up and loaded on the container's first pre-draw.
        idle(1);
        // Both loaded and impression reach the listener within one second of fake time.
        assertEquals(Arrays.asList("loaded", "impression"), rec.calls);
        assertTrue(banner.getChildAt(0) instanceof ATBannerView);
    }

    @Test
    public void appOpenAdLoadsAndShowsInItsContainer() {
        AdHelper.loadAppOpenAd(activity, rec);
        idle(1);
        assertEquals(Arrays.asList("loaded"), rec.calls);
        assertTrue(AdHelper.isOpenAppAdReady());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content children are counted first, so that the app-open container added by show
        // appears as exactly one extra child.
        int views = content.getChildCount();
        AdEvents show = new AdEvents();
        AdHelper.showAppOpenAd(activity, show);
        assertEquals(views + 1, content.getChildCount());
        idle(1);
        // The show listener hears showed and dismissed, while the next load is reported to the
        // load listener.
        assertEquals(Arrays.asList("showed", "dismissed"), show.calls);
        // The dismiss loads the next one.
        assertEquals(Arrays.asList("loaded", "loaded"), rec.calls);
    }

    @Test
    public void deprecatedAppOpenShowsOnTheGameWhenLoadedSoonAfterStart() throws InterruptedException {
        // Android starts the manifest's providers (ProcessLifecycleOwner's) with the process; Robolectric does not.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The call is made before the game activity below is built.
        AdHelper.showAppOpen(3, rec);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Waits in real time for the first callback, then idles one second so that the show and
        // dismiss steps run.
        waitFor(rec);
        idle(1);
        assertTrue(GameAdFactory.getAppOpen() instanceof com.transsion.gamead.impl.topon.TopOnAppOpenAd);
        // Shown in a container over the game's (empty) content, then dismissed, which takes the container
        // away, gives the game back its orientation and fetches the next one.
        assertEquals(0, ((ViewGroup) game.findViewById(android.R.id.content)).getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, game.getRequestedOrientation());
        assertEquals(Arrays.asList("loaded", "loaded"), rec.calls);

        // A later caller hears of the ad already loaded.
        AdEvents again = new AdEvents();
        AdHelper.showAppOpen(3, again);
        waitFor(again);
        // Only one loaded reaches the new listener, with no second load cycle.
        assertEquals(Arrays.asList("loaded"), again.calls);
    }

    @Test
    public void unityLoadsAndShowsARewardThroughPluginInstance() throws Exception {
        // Clears the ads left by earlier tests so that InitAds starts fresh loads.
        AdHelper.destroyInterstitial();
        AdHelper.destroyReward();
        // The plugin is handed the activity before InitAds, which loads both ad types.
        PluginInstance.receiveUnityActivity(activity);
        PluginInstance plugin = new PluginInstance();
        plugin.InitAds();
        idle(1);
        // Success is checked through the messages the plugin logs under the tag DemoActivity.
        assertLogged("DemoActivity", "CT>> Interstitial AdLoaded");
        assertLogged("DemoActivity", "CT>> on Rewarded AdLoaded");
        // As Unity's AndroidJavaObject calls it: by name, though private.
        Method showReward = PluginInstance.class.getDeclaredMethod("showReward");
        showReward.setAccessible(true);
        showReward.invoke(plugin);
        idle(1);
        assertLogged("DemoActivity", "CT>> Reward onUserEarnedReward");
    }

    @Test
    public void bannerOutlivesADestroyBeforeItsFirstDrawAndAFailureCodeThatIsNoNumber() throws Exception {
        TGBannerView banner = AdHelper.newInstanceTGBannerView(activity);
        banner.setListener(rec);
        banner.load(activity, true);
        // The destroy comes before the container's first pre-draw, so the pending setup must do
        // nothing, and no callback reaches the listener.
        banner.destroy(activity);
        idle(1);
        assertTrue(rec.calls.isEmpty());

        // The same container is reused for a new load after the destroy.
        banner.setListener(rec);
        banner.load(activity, true);
        idle(1);
        // Reads the banner view's private listener field so the test can fire a failure whose code
        // is an empty string. The logged event must then carry code=-100 and result=0.
        java.lang.reflect.Field listener = ATBannerView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((com.anythink.banner.api.ATBannerListener) listener.get(banner.getChildAt(0)))
                .onBannerFailed(new com.anythink.core.api.AdError("", "No fill."));
        assertLogged("Athena", "action=load", "result=0", "code=-100", "target=banner");
    }

    @Test
    public void nativeRequestAnswersNoAd() throws InterruptedException {
        // A native request answers with failed 3 instead of an ad.
        AdHelper.loadNative(rec);
        waitFor(rec);
        assertEquals(Arrays.asList("failed 3"), rec.calls);
    }

    /** For calls that hop through the SDK's background thread before answering on the main one. */
    private static void waitFor(AdEvents rec) throws InterruptedException {
        // Polls up to 200 times at 10 ms each, about 2 seconds of real time, running the
        // main-looper tasks due now on every pass. It stops as soon as any callback is recorded.
        // On timeout it returns quietly and leaves the caller's assertion to fail.
        for (int i = 0; i < 200 && rec.calls.isEmpty(); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }
}

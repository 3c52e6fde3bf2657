/*
 * Runs ad source 2 end to end under Robolectric. Each test drives an interstitial, reward, banner,
 * app-open, native or Unity-plugin flow through AdHelper, then checks the ordered callbacks
 * AdEvents records and the analytics log lines. setUp initializes the SDK once per process, clears
 * Utils' last request time, builds a new activity and confirms the config resolves to source 2.
 * Flows that hop through a background thread are awaited with waitFor, the rest with idle.
 */
package com.transsion.gamead.proguard;

import static com.transsion.game.analytics.GameAnalyticsTest.assertLogged;
import static com.transsion.gamead.AdEvents.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obbenex.tgaplugin.PluginInstance;
import com.transsion.game.analytics.GameAnalyticsTest;
import com.transsion.gamead.AdEvents;
import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameNativeAdView;
import com.transsion.gamead.GameNativeAdViewBinder;
import com.transsion.gamead.GameRewardItem;
import com.transsion.gamead.R;
import com.transsion.gamead.impl.TGBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Source 2 (AdMob, the default) through AdHelper, AdImplFactory, GameAdFactory and AppOpenAdController. */
@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {
    /**
     * AdEvents serves as the listener for every flow here and appends each callback as a short
     * string to calls, which the tests compare with expected lists.
     */
    private final AdEvents events = new AdEvents();
    private final List<String> calls = events.calls;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        GameAnalyticsTest.initTrack();
        // AdInitializer keeps its state for the whole process, so init runs only for the first
        // test. The application is still reassigned because Robolectric gives each test a new one.
        if (!AdInitializer.isInitialized()) {
            AdInitializer.init(new AdInitializer.Builder(RuntimeEnvironment.getApplication()).setEnv("test").setDebuggable(true));
        }
        AdInitializer.get().application = RuntimeEnvironment.getApplication();
        // Robolectric restarts the clock for each test: forget the last show, or Utils' 1 s throttle refuses it (-60).
        java.lang.reflect.Field last = com.transsion.gamead.Utils.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        // At -1000, 1000 ms have already passed at time zero of the restarted clock, so the first
        // show of a test is never throttled.
        last.setLong(null, -1000);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle(100);
        // Confirms the config resolved to source 2 before any test relies on the AdMob path.
        assertEquals(2, com.transsion.gamead.adconfig.AdConfigHelper.getAdSource());
    }

    @Test
    public void interstitialLoadsShowsClosesAndLoadsAgain() {
        // Drops any interstitial an earlier test left, so the load starts from nothing.
        AdHelper.destroyInterstitial();
        AdHelper.loadInterstitial(activity, events);
        idle(100);
        assertEquals(List.of("loaded"), calls);
        assertTrue(AdHelper.isInterstitialReady());

        AdHelper.showInterstitial(activity, events);
        idle(100);
        // After close the helper loads again on its own, which is why a second "loaded" follows
        // "close".
        assertEquals(List.of("loaded", "show", "impression", "close", "loaded"), calls);
        assertTrue("loaded again after close", AdHelper.isInterstitialReady());
        assertLogged("Athena", "action=adValue", "target=interstitial", "value=test-interstitial");
    }

    @Test
    public void interstitialRetriesTwiceThenReportsTheFailure() {
        AdHelper.destroyInterstitial();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network every attempt fails. Nothing is reported after the first 10 s window,
        // and a single "failed 2" entry appears after the second.
        shadowOf(cm).setActiveNetworkInfo(null);
        AdHelper.loadInterstitial(activity, events);
        idle(100);
        idle(10_000);
        assertEquals("still retrying", List.of(), calls);
        idle(10_000);
        assertEquals(List.of("failed 2"), calls);
        assertFalse(AdHelper.isInterstitialReady());
    }

    @Test
    public void unityLoadsAndShowsThroughPluginInstance() throws Exception {
        AdHelper.destroyInterstitial();
        AdHelper.destroyReward();
        // Hands the plugin its activity before any call that loads ads.
        PluginInstance.receiveUnityActivity(activity);
        PluginInstance plugin = new PluginInstance();
        unity(plugin, "InitAds");
        idle(100);
        assertLogged("DemoActivity", "CT>> Interstitial AdLoaded");
        assertLogged("DemoActivity", "CT>> on Rewarded AdLoaded");
        // unity returns the result boxed as an Object, so it is compared with true as an object.
        assertEquals(true, unity(plugin, "isRewardLoaded"));

        unity(plugin, "showInterstitial");
        idle(100);
        assertLogged("DemoActivity", "CT>> Interstitial impression");
        unity(plugin, "showReward");
        idle(100);
        assertLogged("DemoActivity", "CT>> Reward onUserEarnedReward  1");
        assertEquals(true, unity(plugin, "isRewardClosed"));
    }

    /** As Unity's AndroidJavaObject does: by name, private methods too. */
    private static Object unity(PluginInstance plugin, String method) throws Exception {
        // getDeclaredMethod finds PluginInstance's own methods, private ones included, but not
        // inherited ones; each method called here takes no arguments.
        java.lang.reflect.Method m = PluginInstance.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(plugin);
    }

    @Test
    public void rewardedAdEarnsTheDefaultRewardAndCloses() {
        AdHelper.destroyReward();
        AdHelper.loadReward(activity, events);
        idle(100);
        assertTrue(AdHelper.isRewardReady());

        AdHelper.showReward(activity, events);
        idle(100);
        // The reward entry carries the amount of GameRewardItem.DEFAULT_REWARD, and a new load
        // follows close as it does for the interstitial.
        assertEquals(List.of("loaded", "show", "impression", "reward " + GameRewardItem.DEFAULT_REWARD.getAmount(), "close", "loaded"),
                calls);
        assertLogged("Athena", "action=adValue", "target=reward");
    }

    @Test
    public void bannerLoadsIntoItsContainer() {
        TGBannerView banner = AdHelper.newInstanceTGBannerView(activity);
        banner.setListener(events);
        banner.load(activity);
        idle(100);
        // Checked by membership rather than as an exact list, with the whole list as the failure
        // message.
        assertTrue(calls.toString(), calls.contains("loaded"));
        assertTrue(calls.contains("impression"));
        assertEquals(1, banner.getChildCount());
        // The banner's only child is the same view the activity finds by the banner_ad id, so the
        // ad view is in the activity's hierarchy through the banner.
        assertEquals(activity.findViewById(R.id.banner_ad), banner.getChildAt(0));
        banner.destroy(activity);
    }

    @Test
    public void appOpenAdLoadsAndShows() {
        AdHelper.loadAppOpenAd(activity, events);
        idle(100);
        assertEquals(List.of("loaded"), calls);
        assertTrue(AdHelper.isOpenAppAdReady());

        AdHelper.showAppOpenAd(activity, events);
        idle(100);
        // App-open callbacks are recorded as "showed" and "dismissed", and a reload follows the
        // dismissal.
        assertEquals(List.of("loaded", "showed", "dismissed", "loaded"), calls);
        assertLogged("Athena", "action=adValue", "target=appOpen");
        AdHelper.destroyAppOpenAd();
    }

    @Test
    public void appOpenAdLoadedSoonAfterTheGameComesToTheForegroundIsShownAtOnce() throws InterruptedException {
        // Robolectric creates no manifest provider: start ProcessLifecycleOwner as androidx.startup does on a device.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider.class, "com.transsion.gamead.androidx-startup");
        AdHelper.showAppOpen(5, events);
        // Creating an activity brings the process to the foreground, which lets the loaded ad show
        // at once.
        Robolectric.buildActivity(Activity.class).setup();
        waitFor("loaded");
        idle(100);
        // Show and dismiss add no entries on this path, so they are checked through the show and
        // close log lines below.
        assertEquals("loaded, shown, dismissed and loaded again", List.of("loaded", "loaded"), calls);
        assertLogged("Athena", "action=show", "result=1", "target=appOpen");
        assertLogged("Athena", "action=close", "target=appOpen");

        // A later caller hears of the ad already loaded.
        calls.clear();
        AdHelper.showAppOpen(5, events);
        waitFor("loaded");
        assertEquals(List.of("loaded"), calls);
    }

    @Test
    public void rewardIsReadyWhenItsLoadIsReported() {
        AdHelper.destroyReward();
        List<Boolean> ready = new java.util.ArrayList<>();
        AdHelper.loadReward(activity, new com.transsion.gamead.GameAdLoadListener() {
            // Reads readiness inside the callback, so the ad must already be ready when onAdLoaded
            // fires, not only afterwards.
            @Override public void onAdLoaded() { ready.add(AdHelper.isRewardReady()); }
            @Override public void onAdFailedToLoad(int code, String msg) { }
        });
        idle(100);
        assertEquals(List.of(true), ready);
    }

    @Test
    public void nativeAdGetsAMediaViewWhenItsContainerIsEmpty() {
        // Loaded directly rather than through AdHelper, then bound with an empty media container.
        AdMobNativeAd nativeAd = new AdMobNativeAd();
        nativeAd.loadAd(events);
        idle(100);
        FrameLayout media = new FrameLayout(activity);
        GameNativeAdViewBinder binder = binder(media);
        nativeAd.bindAdView(new GameNativeAdView(activity), binder, events);
        // With the container empty, binding puts a MediaView in it as its first child.
        assertTrue(media.getChildAt(0) instanceof MediaView);
    }

    @Test
    public void nativeAdBindsIntoGameNativeAdView() throws InterruptedException {
        AdHelper.loadNative(events);
        // The native load hops through a background thread, so the test waits for "loaded" instead
        // of idling for a fixed time.
        waitFor("loaded");
        assertEquals(List.of("loaded"), calls);

        GameNativeAdView adView = new GameNativeAdView(activity);
        FrameLayout media = new FrameLayout(activity);
        // Unlike the test above, the container already holds a MediaView.
        media.addView(new MediaView(activity));
        GameNativeAdViewBinder binder = binder(media);
        View layout = binder.layoutView;
        AdHelper.showNative(adView, binder, events);
        idle(100);
        // Binding wraps the layout in a NativeAdView as the GameNativeAdView's first child.
        assertTrue(adView.getChildAt(0) instanceof NativeAdView);
        assertEquals("Stand-in native ad", ((TextView) layout.findViewById(binder.headlineId)).getText().toString());
        // After binding, the headline holds the ad's text while the body view is left INVISIBLE.
        assertEquals(View.INVISIBLE, layout.findViewById(binder.bodyId).getVisibility());
        assertEquals(List.of("loaded", "show", "impression"), calls);
        // Closes the shown native ad at the end of the test.
        AdHelper.closeNative();
    }

    /** A binder over a layout holding every view the native ad fills, with media as its media container. */
    private GameNativeAdViewBinder binder(FrameLayout media) {
        GameNativeAdViewBinder binder = new GameNativeAdViewBinder();
        LinearLayout layout = new LinearLayout(activity);
        binder.layoutView = layout;
        // Each add call gives the view a freshly generated id, adds it to the layout and returns
        // the id, so every binder field points at a distinct child.
        binder.mediaViewId = add(layout, media);
        binder.headlineId = add(layout, new TextView(activity));
        binder.bodyId = add(layout, new TextView(activity));
        binder.callToActionId = add(layout, new Button(activity));
        binder.iconId = add(layout, new ImageView(activity));
        binder.priceId = add(layout, new TextView(activity));
        binder.starRatingId = add(layout, new RatingBar(activity));
        binder.storeId = add(layout, new TextView(activity));
        return binder;
    }

    private static int add(LinearLayout layout, View view) {
        // generateViewId gives an id that cannot clash with ids aapt generates for resources.
        view.setId(View.generateViewId());
        layout.addView(view);
        return view.getId();
    }

    /** For work that hops through the SDK's background thread before it comes back to the main looper. */
    private void waitFor(String call) throws InterruptedException {
        // Gives up after 200 rounds of a 10 ms sleep (about 2 s) without failing, leaving the
        // caller's assertion to report what was heard.
        for (int i = 0; i < 200 && !calls.contains(call); i++) {
            Thread.sleep(10);
            idle(0);
        }
    }
}

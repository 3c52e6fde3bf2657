package com.obbenex.tgaplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.AdHelper;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.GameAdBannerListener;
import com.transsion.gamead.impl.TGBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** PluginInstance called as Unity calls it: init then both loads, banner, destroy, toast. */
@RunWith(RobolectricTestRunner.class)
public class PluginInstanceTest {
    /**
     * Calls go to this instance, while the activity is handed over through the static
     * receiveUnityActivity.
     */
    private final PluginInstance plugin = new PluginInstance();

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginInstance.receiveUnityActivity(activity);
    }

    @Test
    public void initLoadsBothAdsAndDestroyLeavesNoneReady() throws Exception {
        plugin.InitAds();
        // One simulated second lets the init and both ad loads complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Compared as sets, so the order and any repeats of these log lines do not matter.
        assertEquals(Set.of("CT>> Initialization Start", "CT>> Initialized Success: Init successful.", "CT>> Loading Ads",
                "CT>> Requesting Rewarded", "CT>> Interstitial AdLoaded", "CT>> on Rewarded AdLoaded"), Set.copyOf(pluginLog()));
        assertTrue(AdHelper.isInterstitialReady());
        assertTrue(AdHelper.isRewardReady());

        // destroyAd is private, so it is reached by reflection, as in call().
        Method destroyAd = PluginInstance.class.getDeclaredMethod("destroyAd");
        destroyAd.setAccessible(true);
        destroyAd.invoke(plugin);
        assertFalse(AdHelper.isInterstitialReady());
        assertFalse(AdHelper.isRewardReady());
    }

    @Test
    public void bannerHiddenAndShownAgainFromTheGameThreadComesBack() throws Exception {
        plugin.InitAds();
        idle();
        call("showBanner");
        idle();
        // hideBanner and showBanner run on a separate thread, as a game thread would call them;
        // join, then idle, lets any work they post to the main thread run before the check.
        Thread game = new Thread(() -> {
            try {
                call("hideBanner");
                call("showBanner");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        game.start();
        game.join();
        idle();
        assertTrue(banner().isShown());
    }

    @Test
    public void bannerShowsOnTopThenFullWidthAndHides() throws Exception {
        plugin.InitAds();
        idle();
        call("showBanner");
        idle();
        TGBannerView banner = banner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The banner takes 90% of the screen width, e.g. 972 pixels on a screen 1080 pixels wide.
        assertEquals((int) (width * 0.9D), params.width);
        assertEquals(Gravity.TOP, params.gravity);
        assertEquals(120, params.leftMargin);
        assertTrue(pluginLog().contains("CT>>Banner onAdLoaded"));

        call("hideBanner");
        idle();
        // Hiding takes the banner off the content view.
        assertNull(banner.getParent());
        call("showBannerVertical");
        idle();
        // The vertical variant fills the whole width with a margin of 10.
        assertEquals(width, banner().getLayoutParams().width);
        assertEquals(10, ((FrameLayout.LayoutParams) banner().getLayoutParams()).leftMargin);

        // the banner needs the total switch as well as the cloud's (-40 otherwise)
        AdInitializer.get().totalSwitch = false;
        List<Integer> failures = new ArrayList<>();
        // This banner is checked with no idle after load, so the failure must arrive
        // synchronously.
        TGBannerView refused = AdHelper.newInstanceTGBannerView(activity);
        refused.setListener(new GameAdBannerListener() {
            public void onAdLoaded() {}
            public void onAdFailedToLoad(int code, String msg) { failures.add(code); }
            public void onAdOpened() {}
            public void onAdImpression() {}
            public void onAdClosed() {}
        });
        refused.load(activity);
        assertEquals(List.of(-40), failures);
    }

    @Test
    public void toastShowsTheGamesText() {
        plugin.Toast("Level cleared");
        assertEquals("Level cleared", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Calls a no-argument method by name through reflection, private ones included.
     */
    private void call(String name) throws Exception {
        Method method = PluginInstance.class.getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(plugin);
    }

    private TGBannerView banner() {
        // Finds the first TGBannerView among the direct children of the activity's content view.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TGBannerView) {
                return (TGBannerView) content.getChildAt(i);
            }
        }
        throw new AssertionError("no banner on the activity");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> pluginLog() {
        // Messages logged under the DemoActivity tag.
        return ShadowLog.getLogsForTag("DemoActivity").stream().map(l -> l.msg).collect(Collectors.toList());
    }
}

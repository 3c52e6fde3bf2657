/*
 * Exercises AdManager's request checks and its offline interstitial through AdHelper calls,
 * recording callbacks in one AdEvents per test. Static fields in AdInitializer, Utils and
 * AdConfigHelper are set by reflection to force each check, then restored so later tests meet a
 * working SDK. The offline tests write an ad plan under files/ad/p1, cut the network through the
 * ConnectivityManager shadow and follow the ad into PsAdActivity. The last test runs a local
 * SdkServer so the config fetch is still in flight while an interstitial is loaded.
 */
package com.transsion.gamead;

import static com.transsion.gamead.AdEvents.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.impl.BaseInterstitial;
import com.transsion.gamead.proguard.AdImplFactory;
import com.transsion.gamead.impl.ps.PsAdActivity;
import com.transsion.gamead.impl.ps.PsAdProvider;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import sdkserver.SdkServer;

/** AdManager's checks and its offline ("ps") interstitial, through AdHelper. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private final AdEvents rec = new AdEvents();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = AdEvents.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Drops any interstitial left by an earlier test, so readiness and load callbacks start
        // from nothing.
        AdHelper.destroyInterstitial();
    }

    @Test
    public void requestsAreCheckedInOrder() throws Exception {
        // With the config not ready and state 0, both the load and the show below are refused with
        // -10, each on its own callback.
        AdConfigHelper.adConfigReady = false;
        setStatic(AdInitializer.class, "state", 0);
        AdHelper.loadInterstitial(activity, rec);
        AdHelper.showReward(activity, rec);
        // Restores state 200, the initialised value, so the later checks are reached.
        setStatic(AdInitializer.class, "state", 200);

        AdInitializer.get().totalSwitch = false;
        AdHelper.loadReward(activity, rec);
        // Puts the last request one full interval before time zero, so the first show passes the
        // interval check and fails on the switch with -40, while the second show right after it is
        // refused with -60.
        setStatic(Utils.class, "lastRequestTime", -Utils.MIN_REQUEST_INTERVAL_MS);
        AdHelper.showInterstitial(activity, rec);
        AdHelper.showInterstitial(activity, rec);
        AdInitializer.get().totalSwitch = true;

        // A null activity fails the load with -30.
        AdHelper.loadInterstitial(null, rec);
        // A load from a non-main thread fails with -20; join makes sure its callback is recorded
        // before the assertion.
        Thread worker = new Thread(() -> AdHelper.loadReward(activity, rec));
        worker.start();
        worker.join();

        String unitId = AdInitializer.get().rewardUnitId;
        // An empty reward unit id makes the show fail with -80; the original id is put back
        // straight after.
        AdInitializer.get().rewardUnitId = "";
        AdHelper.showReward(activity, rec);
        AdInitializer.get().rewardUnitId = unitId;
        // Each refusal is reported synchronously, so the list follows the order of the calls
        // above.
        assertEquals(Arrays.asList("failed -10", "show failed -10", "failed -40", "show failed -40", "show failed -60",
                "failed -30", "failed -20", "show failed -80"), rec.calls);
    }

    @Test
    public void withNoInterstitialImplementationALoadDoesNothingAndNothingIsReady() throws Exception {
        // A cloud config may name a source this SDK does not know.
        setStatic(AdConfigHelper.class, "adSourceType", 0);
        // Clears the factory's interstitial, so no implementation exists for source 0.
        Field impl = AdImplFactory.class.getDeclaredField("interstitialAd");
        impl.setAccessible(true);
        impl.set(AdImplFactory.getInstance(), null);
        // loadMode 0 and no fetch in progress keep the offline paths used in the later tests out
        // of this load.
        AdManager.loadMode = 0;
        AdConfigHelper.adConfigFetching = false;
        AdHelper.loadInterstitial(activity, rec);
        assertFalse(AdHelper.isInterstitialReady());
        // Not even a failure callback is made.
        assertEquals(Collections.emptyList(), rec.calls);
        // Puts the source back to 2 for later tests.
        setStatic(AdConfigHelper.class, "adSourceType", 2);
    }

    @Test
    public void offlineAdStandsInWhenTheOnlineOneCannotLoad() throws Exception {
        writePlan();
        // Offline ads are allowed through this stored flag; noOfflineAdWhenOfflineAdsAreDisabled
        // sets it false for the opposite case.
        EncryptSP.putBoolean("offline_ad_enable", true);
        noNetwork();
        AdHelper.loadInterstitial(activity, rec);
        // With no network the offline plan loads synchronously, reports loaded and switches
        // loadMode to 1.
        assertEquals(Collections.singletonList("loaded"), rec.calls);
        assertEquals(1, AdManager.loadMode);
        assertTrue(AdHelper.isInterstitialReady());

        // Clears the request interval so the show is not refused with -60.
        setStatic(Utils.class, "lastRequestTime", -Utils.MIN_REQUEST_INTERVAL_MS);
        AdHelper.showInterstitial(activity, rec);
        // Showing resets loadMode to 0 and starts PsAdActivity on the Application.
        assertEquals(0, AdManager.loadMode);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PsAdActivity.class.getName(), page.getComponent().getClassName());
        // The page is built from the started Intent; its views are filled from info.json, e.g.
        // appName "Puzzle" and button "Get".
        PsAdActivity ps = Robolectric.buildActivity(PsAdActivity.class, page).setup().get();
        assertEquals("Puzzle", ((TextView) ps.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("Get", ((TextView) ps.findViewById(R.id.btn_install)).getText().toString());
        // The install button opens the plan's link.
        ps.findViewById(R.id.btn_install).performClick();
        assertEquals("https://example.com/puzzle", shadowOf(app).getNextStartedActivity().getDataString());
        ps.findViewById(R.id.btn_close).performClick();
        assertTrue(ps.isFinishing());
        // 25 seconds of looper time let posted and delayed callbacks run before the sequence is
        // checked.
        idle(25_000);
        assertEquals(Arrays.asList("loaded", "show", "impression", "click", "close"), rec.calls);
        assertFalse("used up", PsAdProvider.getInstance().isReady());
    }

    @Test
    public void noOfflineAdWhenOfflineAdsAreDisabled() throws Exception {
        writePlan();
        EncryptSP.putBoolean("offline_ad_enable", false);
        noNetwork();
        AdHelper.loadInterstitial(activity, rec);
        // Even after 25 seconds of looper time nothing loads: with the flag off there is no
        // offline fallback, and the online load has no network.
        idle(25_000);
        assertFalse(rec.calls.contains("loaded"));
        assertEquals(0, AdManager.loadMode);
        assertFalse(AdHelper.isInterstitialReady());
    }

    @Test
    public void offlineAdComesFirstWhileTheConfigIsFetched() throws Exception {
        writePlan();
        EncryptSP.putBoolean("offline_ad_enable", true);
        // The server answers on another thread, but the answer is only applied when the main
        // looper runs, which keeps adConfigFetching true meanwhile.
        SdkServer server = SdkServer.start();
        // loadState 0 lets getAdConfig start a new fetch.
        setStatic(AdConfigHelper.class, "loadState", 0);
        AdConfigHelper.getAdConfig(null);
        // The answer reaches the SDK on the main looper: the fetch lasts until the looper runs.
        for (int i = 0; i < 300 && !AdConfigHelper.adConfigFetching; i++) {
            Thread.sleep(10);
        }
        AdHelper.loadInterstitial(activity, rec);
        assertEquals("the offline ad, at once", Collections.singletonList("loaded"), rec.calls);
        assertTrue(AdHelper.isInterstitialReady());

        // Each pass idles 100 ms of looper time so the fetched answer can be applied and end the
        // fetch; at most 300 passes.
        for (int i = 0; i < 300 && AdConfigHelper.adConfigFetching; i++) {
            Thread.sleep(10);
            idle(100);
        }
        server.stop();
        ((BaseInterstitial) AdImplFactory.getInstance().getInterstitial()).destroy();
        assertFalse("with the config in, only the online ad counts", AdHelper.isInterstitialReady());
    }

    /**
     * field.set unboxes the value for primitive fields, so an Integer fits an int field.
     */
    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private void noNetwork() {
        // A null active network info means no connection; the task is rerun so the SDK's network
        // state picks it up.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new NetWorkStateStartTask(NetWorkStateManager.Holder.INSTANCE, app).run();
    }

    private void writePlan() throws Exception {
        // The plan lives in the app's private files directory; info.json names the icon and image
        // files written next to it.
        File dir = new File(app.getFilesDir(), "ad/p1");
        dir.mkdirs();
        Files.write(new File(dir, "info.json").toPath(), ("{\"appName\":\"Puzzle\",\"appDesc\":\"A game\",\"button\":\"Get\","
                + "\"iconName\":\"icon.png\",\"imageName\":\"image.png\",\"link\":\"https://example.com/puzzle\"}").getBytes(StandardCharsets.UTF_8));
        for (String name : new String[] {"icon.png", "image.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                // A 4x4 PNG is enough for both images to decode.
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}

/*
 * Follows the cloud config fetched by PluginInstance.InitAds from a local SdkServer through
 * storage and into use. newProcess resets the initialiser state, the helper's cached and in-memory
 * config and its load and retry counters, and hands the plugin an activity, so each test behaves
 * like a cold start. One test shows that a fresh config is stored at once while its ad-unit part
 * applies only on the next start. The other points the core host at an unreachable port, expects
 * five retries while a network is reported, then a new request once the net-state LiveData
 * changes.
 */
package com.transsion.gamead.adconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.NetworkCapabilities;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.obbenex.tgaplugin.PluginInstance;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.netstate.NetStateSyncTest;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** The cloud config from PluginInstance.InitAds, against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigStartTest {
    private final PluginInstance plugin = new PluginInstance();
    /**
     * Started per test as needed; stopServer stops it only while it is still set.
     */
    private SdkServer server;

    /** As in a new process: not initialised, nothing cached, no request made yet. */
    @Before
    public void newProcess() throws Exception {
        set(AdInitializer.class, "state", 0);
        set(AdConfigHelper.class, "cachedConfig", null);
        set(AdConfigHelper.class, "adUnitConfig", "");
        set(AdConfigHelper.class, "backInterceptConfig", "2");
        // These two counters are set directly; backInterceptConfig was reset to "2" above, the
        // value backCanBeIntercepted treats as off in BackInterceptTest.
        AdConfigHelper.loadState = 0;
        AdConfigHelper.retryCount = 0;
        PluginInstance.receiveUnityActivity(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void freshConfigIsStoredAndAppliedOnTheNextStart() throws Exception {
        // Removes any stored config so what is saved comes from this run's fetch.
        EncryptSP.remove("sp.key.adconfig");
        server = SdkServer.start();
        plugin.InitAds();
        waitFor(() -> AdConfigHelper.loadState == 2);
        assertTrue(EncryptSP.getString("sp.key.adconfig", "").contains("\"abHit\":\"ab_1\""));
        assertEquals("ab_1", EncryptSP.getString("key_var_id", ""));
        assertTrue(EncryptSP.getBoolean("offline_ad_enable", false));
        assertTrue("back_intercept takes effect at once", AdConfigHelper.backCanBeIntercepted());
        assertTrue(EncryptSP.getString("sp.key.float_ball_config", "").contains("floatball.html"));
        assertEquals("the rest waits for the next start", "", AdConfigHelper.getAdUnitConfig());

        server.stop();
        server = null;
        // Acts as a restart: the stored config survives in EncryptSP while in-memory state is
        // reset, and InitAds applies it synchronously with no server running.
        newProcess();
        plugin.InitAds();
        assertEquals("admob", AdConfigHelper.getAdUnitConfig());
        assertEquals(2, AdConfigHelper.getAdSource());
        assertTrue(AdConfigHelper.getAdSwitch());
        assertTrue(AdConfigHelper.backCanBeIntercepted());
    }

    @Test
    public void failedRequestIsRetriedThenMadeAgainWhenTheNetworkReturns() throws Exception {
        EncryptSP.remove("sp.key.adconfig");
        // Points requests at port 1 on localhost, where the connection is expected to fail.
        System.setProperty("gamecore.host", "http://127.0.0.1:1/");
        plugin.InitAds();
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Reports a Wi-Fi network through the net-state callback, so the helper keeps retrying
        // after failures.
        NetStateSyncTest.callback().onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi);
        // Waits until at least five retries have run and loadState has fallen back to 0.
        waitFor(() -> AdConfigHelper.retryCount >= 5 && AdConfigHelper.loadState == 0);
        assertEquals("retried while there is a network", 5, AdConfigHelper.retryCount);
        // Nothing is stored after the failures, and interception stays off from the reset value.
        assertNull(EncryptSP.getString("sp.key.adconfig", null));
        assertFalse(AdConfigHelper.backCanBeIntercepted());

        // With a server running, posting 1 to the net-state LiveData makes the helper fetch again,
        // and this fetch succeeds.
        server = SdkServer.start();
        ((MutableLiveData<Integer>) NetStateSync.getNetStateLiveData()).setValue(1);
        waitFor(() -> AdConfigHelper.loadState == 2);
        assertTrue(EncryptSP.getString("sp.key.adconfig", "").contains("ab_1"));
        assertTrue(AdConfigHelper.backCanBeIntercepted());
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 passes, each sleeping 20 ms and running 100 ms of looper time; fails with
        // "timed out" if the condition never holds.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}

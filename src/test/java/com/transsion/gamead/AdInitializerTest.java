/*
 * Checks AdInitializer.init for each env section, the plugin entry point and the deep-link report
 * held back until init. Before each test the private static state is forced to 0 by reflection and
 * the AdDefaults report fields to -1, so every test starts uninitialised even though these statics
 * outlive a single test. heard is a one-element array so the listener lambdas can store the
 * reported state code.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.obbenex.tgaplugin.PluginInstance;
import com.transsion.gamead.proguard.AdDefaults;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdInitializerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int[] heard = {0};

    @Before
    public void notInitialized() throws Exception {
        // The field is private, so it is opened with setAccessible before being set to 0.
        Field state = AdInitializer.class.getDeclaredField("state");
        state.setAccessible(true);
        state.setInt(null, 0);
        AdDefaults.sdkInitState = -1;
        AdDefaults.deeplinkReportState = -1;
    }

    private void init(String env) {
        // The env picks which section supplies the unit ids and app key; the total switch is
        // always turned on here.
        AdInitializer.init(new AdInitializer.Builder(app).setEnv(env).setTotalSwitch(true));
    }

    @Test
    public void initTakesTheUnitIdsOfItsEnvAndAnswers200AlsoToALaterListener() {
        assertNotNull(AdInitializer.get());
        init("test");
        // The listener is set after init yet still receives 200 once the looper runs, so the
        // result is delivered by a posted task rather than during init.
        AdInitializer.setInitListener((state, msg) -> heard[0] = state);
        assertEquals(0, heard[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, heard[0]);
        assertTrue(AdInitializer.isInitialized());
        AdInitializer sdk = AdInitializer.get();
        assertEquals("test-interstitial", sdk.interstitialUnitId);
        assertEquals("test-reward", sdk.rewardUnitId);
        assertEquals("test-app-open", sdk.appOpenUnitId);
        assertEquals("test-banner", sdk.bannerUnitId);
        assertEquals("test-native", sdk.nativeUnitId);
        assertEquals("test-app-key", GameCoreInitializer.get().appKey);
        assertEquals(10, AdDefaults.sdkInitState);
    }

    @Test
    public void pluginInitAdsInitializesFromTheOnlineSection() {
        PluginInstance.receiveUnityActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // InitAds needs the activity handed over just above; its values come from the online
        // section, e.g. rewardUnitId "online-reward".
        new PluginInstance().InitAds();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdInitializer.isInitialized());
        assertEquals("online-reward", AdInitializer.get().rewardUnitId);
        assertEquals("online-app-key", GameCoreInitializer.get().appKey);
    }

    @Test
    public void anEnvWithoutASectionAnswers400AndInitCanRunAgain() {
        AdInitializer.setInitListener((state, msg) -> heard[0] = state);
        init("staging");
        shadowOf(Looper.getMainLooper()).idle();
        // An env with no section reports 400 and leaves the SDK uninitialised, which is why the
        // second init with "test" still runs and reports 200.
        assertEquals(400, heard[0]);
        assertFalse(AdInitializer.isInitialized());
        init("test");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(200, heard[0]);
    }

    @Test
    public void aDeepLinkReportedBeforeInitIsSentWhenInitEnds() {
        // Clears earlier logs so deeplinkTracked sees only events from this test.
        ShadowLog.clear();
        AdHelper.reportDeepLink();
        // Before init the report is only recorded as pending, state 20, and nothing is logged yet.
        assertEquals(20, AdDefaults.deeplinkReportState);
        assertFalse(deeplinkTracked());
        init("test");
        // init sends the pending report itself, without the looper being idled, and moves the
        // state to 10.
        assertEquals(10, AdDefaults.deeplinkReportState);
        assertTrue(deeplinkTracked());
    }

    private static boolean deeplinkTracked() {
        // Tracking is detected from Robolectric's captured log for the FirebaseAnalytics tag
        // containing action=deeplink.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("action=deeplink"));
    }
}

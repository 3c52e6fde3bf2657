/*
 * Tests GameAnalytics: events passed to tracker reach both the Athena and the Firebase log with
 * their action, parameters and ids, and AthenaTracker reports the app's version name even when the
 * manifest has no metadata. initTrack and assertLogged are shared helpers.
 */
package com.transsion.game.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.transsion.ga.AthenaAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAnalyticsTest {

    /** initTrack once per process, as the SDK's init does. */
    public static void initTrack() {
        try {
            // getInstance throws NullPointerException until initTrack has run, so initTrack runs
            // only the first time in a process.
            GameAnalytics.getInstance();
        } catch (NullPointerException notYet) {
            GameAnalytics.initTrack(new GameAnalytics.Builder(RuntimeEnvironment.getApplication()).setTest(true));
        }
    }

    public static void assertLogged(String tag, String... parts) {
        // Passes when a single log line under the tag contains every part.
        boolean found = ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> {
            for (String part : parts) {
                if (!l.msg.contains(part)) return false;
            }
            return true;
        });
        assertTrue(tag + " has no log with " + String.join(", ", parts) + ": " + ShadowLog.getLogsForTag(tag), found);
    }

    @Test
    public void eventsReachAthenaAndFirebase() {
        initTrack();
        // Action and two parameters become a game_custom event carrying param1 and param2.
        GameAnalytics.tracker("level_start", "1", "easy");
        assertLogged("Athena", "event game_custom appId=3622", "action=level_start", "param1=1", "param2=easy", "ad_session_info=");
        assertLogged("FirebaseAnalytics", "event game_custom", "action=level_start", "param2=easy", "oneId=");

        Bundle bundle = new Bundle();
        bundle.putString("target", "banner");
        // A Bundle is sent as a game_sdk_trigger event with its keys.
        GameAnalytics.tracker(bundle);
        assertLogged("Athena", "event game_sdk_trigger appId=3622", "target=banner");
        assertLogged("FirebaseAnalytics", "event game_sdk_trigger", "target=banner", "oneId=");
        // The oneId sent to Firebase is not added to the caller's bundle.
        assertFalse(bundle.containsKey("oneId"));
    }

    @Test
    public void athenaStartsWithoutMetaDataAndReportsTheAppVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Null metadata must not stop Athena from starting.
        info.applicationInfo.metaData = null;
        info.versionName = "2.1";
        new AthenaTracker().init(app);
        assertEquals("2.1", AthenaAnalytics.commonParams("custom").get("avn"));
    }
}

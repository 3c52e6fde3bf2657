/*
 * Checks that events built with AthenaHelper's chained add methods reach the log tag Athena with
 * the fields asked for. One test runs on the main thread with the core executor made synchronous,
 * and the other submits from a separate thread. Both set up GameAnalytics only when getInstance
 * throws NullPointerException, so a tracker set up by an earlier test is reused.
 */
package com.transsion.gamecore.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalytics;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class AthenaHelperTest {

    @Test
    public void submitSendsTheEventWithTheAskedFields() {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        GameCoreInitializer core = GameCoreInitializer.get();
        core.application = app;
        core.appKey = "key1";
        Executor executor = core.executor;
        // Swaps in a direct executor so that submit finishes on this thread and the log exists
        // when it is read. The finally block puts the original back for other tests.
        core.executor = Runnable::run;
        try {
            try {
                GameAnalytics.getInstance();
            } catch (NullPointerException notYet) {
                GameAnalytics.initTrack(new GameAnalytics.Builder(app));
            }
            AthenaHelper.setSdkVersion("5.5.2.0");
            AthenaHelper.sendEvent("ad_show").addAppKey().addNet().addUId().add("count", 2).add("ok", true).submit();
        } finally {
            core.executor = executor;
        }
        // The last log under the tag is the event just submitted.
        String event = ShadowLog.getLogsForTag("Athena").get(ShadowLog.getLogsForTag("Athena").size() - 1).msg;
        for (String part : new String[]{"event game_sdk_trigger", "event=ad_show", "app_key=key1", "net=", "count=2", "ok=true", "ad_version=5.5.2.0"}) {
            assertTrue(event, event.contains(part));
        }
        // No account is signed in, so uid stays out.
        assertFalse(ShadowLog.getLogsForTag("Athena").stream().anyMatch(l -> l.msg.contains("uid=")));
    }

    @Test
    public void androidIdIsSentWhenAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        GameCoreInitializer.get().application = app;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        try {
            GameAnalytics.getInstance();
        } catch (NullPointerException notYet) {
            GameAnalytics.initTrack(new GameAnalytics.Builder(app));
        }
        // The thread is joined before the check, which needs the event's log to be written by
        // then.
        Thread sender = new Thread(() -> AthenaHelper.sendEvent("ad_click").addAndroidId().submit());
        sender.start();
        sender.join();
        assertTrue(ShadowLog.getLogsForTag("Athena").stream().anyMatch(l -> l.msg.contains("event=ad_click") && l.msg.contains("android_id=a1b2c3")));
    }
}

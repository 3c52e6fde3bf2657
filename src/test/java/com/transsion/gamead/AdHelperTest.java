/*
 * Drives AdHelper's app-open error paths, the activity state machine and the deep-link activity
 * under Robolectric, with the SDK started through AdEvents.startSdk before each test. Two separate
 * AdEvents recorders keep load-side and show-side callbacks apart, which is how the tests check
 * which listener an error is routed to. The deep-link tests register a launcher activity in the
 * shadow package manager and, for the warm case, a running task in the shadow ActivityManager,
 * then inspect the next Intent started on the Application.
 */
package com.transsion.gamead;

import static com.transsion.gamead.AdEvents.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.transsion.gamead.deeplink.DLinkActivity;
import com.transsion.gamead.policy.activity.ActivityStateManager;
import com.transsion.gamead.proguard.AdDefaults;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** AdHelper's other public calls: app-open errors, game activity state, deep link.
 * App-open load/show, the foreground app-open ad and native ads run per source in
 * proguard/AdMobAdsTest, HsAdsTest and TopOnAdsTest. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    /**
     * Gets only the load listener's callbacks; show below gets only those of showAppOpenAd, so a
     * misrouted error shows up as a wrong list.
     */
    private final AdEvents load = new AdEvents();
    private final AdEvents show = new AdEvents();
    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = AdEvents.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void appOpenErrorsReachTheRightListener() {
        AdHelper.loadAppOpenAd(activity, load);
        idle(100);
        assertEquals(Collections.singletonList("loaded"), load.calls);
        // A null activity is refused on the show listener with -30, and nothing is added to the
        // load listener.
        AdHelper.showAppOpenAd(null, show);
        assertEquals(Collections.singletonList("error -30"), show.calls);

        // With the total switch off, the error goes to the load listener rather than to the show
        // listener passed here; the switch is turned back on at once so the rest of the test sees
        // it on.
        AdInitializer.get().totalSwitch = false;
        AdHelper.showAppOpenAd(activity, show);
        AdInitializer.get().totalSwitch = true;
        assertEquals("switch errors go to the load listener", List.of("loaded", "error -40"), load.calls);
        assertEquals(1, show.calls.size());

        // After destroy the loaded ad is dropped, so readiness reports false.
        AdHelper.destroyAppOpenAd();
        assertFalse(AdHelper.isOpenAppAdReady());
    }

    @Test
    public void activityStatesGoFromNoneToStartedToEnded() {
        List<String> started = new ArrayList<>();
        ActivityStateManager states = (ActivityStateManager) ActivityStateManager.getStateManager();
        // The callback records the state read while it runs, so the expected "com.x.game 7 2"
        // shows it fires from recordStart after state 2 is already set.
        AdHelper.listenerActivityStart((pkg, appId, extra) -> started.add(pkg + " " + appId + " " + states.getActivityState(pkg, appId)));
        // A (package, id) pair that was never recorded reads 1.
        assertEquals(1, states.getActivityState("com.x.game", 7));
        states.recordStart("com.x.game", 7, "");
        // Ending moves the pair to 3; id 8 of the same package is untouched and still reads 1.
        AdHelper.endActivity("com.x.game", 7);
        assertEquals(3, states.getActivityState("com.x.game", 7));
        assertEquals(1, states.getActivityState("com.x.game", 8));
        assertEquals(Collections.singletonList("com.x.game 7 2"), started);
    }

    @Test
    public void deepLinkReportsAndStartsTheGameWhenItIsNotRunning() {
        ComponentName game = registerGame();
        // Reset to -1 so the assertion below proves the report happened while this activity was
        // created.
        AdDefaults.deeplinkReportState = -1;

        DLinkActivity link = Robolectric.buildActivity(DLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tgagame://open"))).setup().get();
        // Expected as 10 because the SDK was already initialised in setUp, so the report is not
        // held back as it is before init in AdInitializerTest.
        assertEquals("reported at once after init", 10, AdDefaults.deeplinkReportState);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(game, started.getComponent());
        // The launch is recorded on the Application, and starting an activity from a non-Activity
        // context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(link.isFinishing());
    }

    @Test
    public void deepLinkBringsUpTheRunningGame() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.id = 5;
        task.topActivity = task.baseActivity = registerGame();
        // Registers the game as a running task with id 5, so the deep link finds it instead of
        // cold-starting it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        DLinkActivity link = Robolectric.buildActivity(DLinkActivity.class).setup().get();
        // No new activity is started for a game that is already running, yet the link activity
        // still finishes.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertTrue(link.isFinishing());
    }

    /** The game's launcher activity, which a cold start opens. */
    private ComponentName registerGame() {
        // Uses the test app's own package, so a launch lookup for this package resolves to this
        // activity.
        ComponentName game = new ComponentName(app.getPackageName(), "com.example.GameActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        // The MAIN action with the LAUNCHER category is what lets a launch-intent lookup match the
        // registered activity.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        return game;
    }
}

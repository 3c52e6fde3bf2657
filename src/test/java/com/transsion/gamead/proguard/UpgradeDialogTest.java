/*
 * Tests read the newest dialog through ShadowDialog, click its buttons, send back keys, and check
 * the started intent and the event logged under the tag Athena. setUp resets the static
 * dialogShown flag by reflection and clears the upgrade info, so each test begins with no prompt
 * shown. tearDown clears the info again so that it does not reach other tests. A third case shows
 * that a resume without a network brings up a dialog even with no upgrade info set.
 */
package com.transsion.gamead.proguard;

import static com.transsion.game.analytics.GameAnalyticsTest.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.game.analytics.GameAnalyticsTest;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** UpgradeDialog.setUpgradeInfo, then the next accepted resume (ForegroundActivityTracker) shows the prompt once. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeDialogTest {

    @Before
    public void setUp() throws Exception {
        // dialogShown is static and keeps the show-once state for the whole process, so it has to
        // be reset before each test.
        Field shown = UpgradeDialog.class.getDeclaredField("dialogShown");
        shown.setAccessible(true);
        shown.set(null, false);
        UpgradeDialog.setUpgradeInfo(null, null, false);
        AdInitializer.get().application = RuntimeEnvironment.getApplication();
        GameAnalyticsTest.initTrack();
        // Must run before the resume() calls, which depend on the tracker to bring up the prompt.
        ForegroundActivityTracker.registerCallbacks();
    }

    @After
    public void tearDown() {
        UpgradeDialog.setUpgradeInfo(null, null, false);
    }

    private static Activity resume() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Idles the main looper so that work posted during the resume runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ViewGroup buttons() {
        // The button row of the newest dialog. Two children mean an optional prompt and one means
        // a forced prompt.
        return ShadowDialog.getLatestDialog().findViewById(R.id.layout_button);
    }

    @Test
    public void anOptionalUpgradeShowsOnceWithUpgradeAndCancel() {
        UpgradeDialog.setUpgradeInfo("https://example.com/game.apk", "2.0", false);
        Activity activity = resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("New version 2.0 is found.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertEquals(2, buttons().getChildCount());
        // The first button is upgrade. It closes the optional dialog and starts ACTION_VIEW on the
        // given URL.
        buttons().getChildAt(0).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/game.apk", intent.getDataString());
        assertLogged("Athena", "target=UpgradeDialog", "action=click", "result=upgrade", "value=false");

        // A second resume shows nothing new, so only one dialog has been shown in total.
        resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aForcedUpgradeOffersNoCancelAndStaysOpen() {
        UpgradeDialog.setUpgradeInfo("https://example.com/game.apk", "3.1", true);
        resume();
        assertEquals(1, buttons().getChildCount());
        buttons().getChildAt(0).performClick();
        // A full back press, down then up, leaves the forced dialog open, as does the click on
        // upgrade before it.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertLogged("Athena", "target=UpgradeDialog", "result=upgrade", "value=true");
    }

    @Test
    public void aResumeWithoutNetworkTellsTheUser() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and no upgrade info set, a resume still shows an AlertDialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
    }
}

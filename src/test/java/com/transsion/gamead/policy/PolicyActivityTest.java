/*
 * Launches PolicyActivity under Robolectric with tracking set up. It checks the title, the action
 * bar, and the URL loaded in the WebView that is the content view's first child. It also checks
 * that a read event for the privacy target is logged and that the up item finishes the activity.
 */
package com.transsion.gamead.policy;

import static com.transsion.game.analytics.GameAnalyticsTest.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.transsion.game.analytics.GameAnalyticsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The privacy policy screen, as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void opensWithItsTitleAndPageAndTheUpArrowFinishesIt() {
        // Tracking is set up before launch so the read event can be logged and checked with
        // assertLogged.
        GameAnalyticsTest.initTrack();
        PolicyActivity activity = Robolectric.buildActivity(PolicyActivity.class).setup().get();
        assertEquals("User Privacy Policy", activity.getTitle().toString());
        assertNotNull(activity.getActionBar());
        // The WebView is taken as the first child of android.R.id.content, the frame that
        // setContentView fills.
        WebView page = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.sdk-policy.example/static/h5sdk_policy/en.html", shadowOf(page).getLastLoadedUrl());
        assertLogged("Athena", "target=privacy", "action=read");

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Checks BannerAdView against an AdContainer whose methods record their names. load makes the
 * container's view the banner's first child and calls show. close empties the banner and calls
 * hide.
 */
package com.transsion.gamead.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.transsion.gamead.proguard.AdContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** BannerAdView hosts the view of the AdContainer it is given. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdViewTest {

    @Test
    public void loadHostsAndShowsTheContainerAndCloseTakesItAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout banner = new FrameLayout(activity);
        List<String> calls = new ArrayList<>();
        // getContainer returns the banner FrameLayout, so the test can check that same instance
        // ends up hosted.
        AdContainer container = new AdContainer() {
            public void show() { calls.add("show"); }
            public void hide() { calls.add("hide"); }
            public ViewGroup getContainer() { return banner; }
            public void destroy() { calls.add("destroy"); }
        };
        BannerAdView view = new BannerAdView(activity, container, activity);
        view.load();
        assertSame(banner, view.getChildAt(0));
        view.close();
        assertEquals(0, view.getChildCount());
        // destroy is absent from the list, so close hides the container without destroying it.
        assertEquals("[show, hide]", calls.toString());
    }

    @Test
    public void setListenerNeedsNoContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BannerAdView(activity).setListener(null);
    }
}

/*
 * Builds a FloatAdView in a Robolectric activity and checks its child layout as AdInfo is set and
 * cleared: the ad view first, the badge container second and the close bar last. CoreUtil is
 * initialised with the test Application before the view is created.
 */
package com.transsion.gamead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.bean.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FloatAdView shows an AdInfo with its badge between the image and the close bar. */
@RunWith(RobolectricTestRunner.class)
public class FloatAdViewTest {

    @Test
    public void showsTheBadgeOfTheAdInfoUnderTheCloseBar() {
        CoreUtil.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FloatAdView view = new FloatAdView(activity, 1);
        assertEquals("close", ((TextView) view.getCloseLayout().getChildAt(0)).getText().toString());
        AdInfo info = new AdInfo();
        info.adType = 1;
        // Two calls still leave three children, so a second set does not add another badge
        // container.
        view.setFloatAdInfo(1, info);
        view.setFloatAdInfo(3, info);
        assertEquals(3, view.getChildCount());
        assertSame(view.getAdView(), view.getChildAt(0));
        assertEquals("AD Play", ((TextView) ((ViewGroup) view.getChildAt(1)).getChildAt(1)).getText().toString());
        assertSame(view.getCloseLayout(), view.getChildAt(2));

        // With adType 0 the badge sits one level deeper, inside the container's first child, and
        // reads "AD" instead of "AD Play".
        info.adType = 0;
        view.setFloatAdInfo(2, info);
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) view.getChildAt(1)).getChildAt(0)).getChildAt(1);
        assertEquals("AD", badge.getText().toString());
        view.cleanAdInfo();
        assertNull(view.getFloatAdInfo());
    }
}

/*
 * Lays an AdVideoView out as an activity's whole content at 100 by 100 pixels, then checks that
 * AdMeasureTask reports a visible share of 1.0 through its callback.
 */
package com.cloud.hisavana.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.cloud.hisavana.sdk.common.widget.video.AdVideoView;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AdMeasureTaskTest {
    @Test
    public void reportsTheVisibleShareOfTheVideoView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdVideoView view = new AdVideoView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // Runs the queued layout work so the view has its size before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        // -1 stays only if the callback never runs, so the assertion would fail.
        final double[] area = {-1};
        new AdMeasureTask(new AdsDTO(), view, a -> area[0] = a).measure();
        assertEquals(1.0, area[0], 0.001);
    }
}

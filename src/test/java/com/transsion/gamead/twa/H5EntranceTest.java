/*
 * Runs TwaOpenCallback twice on one URL, first with a counter callback and then with null. It
 * checks that the counter ran once and that the first log under the tag H5Entrance reports the URL
 * as already open.
 */
package com.transsion.gamead.twa;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import androidx.browser.trusted.TrustedWebActivityIntentBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class H5EntranceTest {

    @Test
    public void logsTheOpenUrlThenRunsTheCallback() {
        AtomicInteger runs = new AtomicInteger();
        Uri uri = Uri.parse("https://game.example/h5");
        new TwaOpenCallback(new TrustedWebActivityIntentBuilder(uri), runs::incrementAndGet).run();
        new TwaOpenCallback(new TrustedWebActivityIntentBuilder(uri), null).run();
        assertEquals(1, runs.get());
        assertEquals("url-> https://game.example/h5 is already open.", ShadowLog.getLogsForTag("H5Entrance").get(0).msg);
    }
}

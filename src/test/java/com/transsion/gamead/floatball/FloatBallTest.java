/*
 * Drives the float ball end to end under Robolectric. A local SdkServer serves the cloud config,
 * and FloatBallStarter loads the float-ball page into its WebView. Page notices arriving through
 * the H5Bridge JavaScript interface then make FloatBallManager attach a FloatBallView to the game
 * activity, flip its layout with the red-dot count, and swap it for the FloatBallSubview panel on
 * a tap. The second test drags the ball onto the trash bin. setUp clears static state by
 * reflection, so each test starts empty.
 */
package com.transsion.gamead.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.core.CoreUtil;
import com.transsion.gamead.AdInitializer;
import com.transsion.gamead.R;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.adconfig.ConfigSync;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.view.webview.H5Bridge;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import sdkserver.SdkServer;

/** The float ball, from the float-ball config of the cloud config to the ball on the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * Started only by the test that needs the cloud config; tearDown stops it when set.
     */
    private SdkServer server;

    /**
     * Opens a private or static member for reflection; static fields are then read or written with
     * a null target.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Builds a plain activity taken through create, start and resume, which serves as the game's
     * screen.
     */
    private static Activity game() {
        return Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /**
     * Dispatches one touch at the current uptime, then runs queued main-looper work so posted view
     * changes are visible to the next assertion.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CoreUtil.init(app);
        AdInitializer.get().application = app;
        GameCoreInitializer.get().application = app;
        GameCoreInitializer.get().appKey = "test-app-key";
        // Clears the static starter, the ConfigSync listener list, the activity-name filter and
        // the WebView, so nothing an earlier test left behind leaks into this one.
        field(FloatBallStarter.class, "instance").set(null, null);
        field(ConfigSync.class, "listeners").set(ConfigSync.Holder.INSTANCE, null);
        field(FloatBallManager.class, "showActivityNames").set(null, null);
        FloatBallStarter.webView = null;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void theCloudConfigLoadsThePageAndTheBallShowsAfterItsLoadNotice() throws Exception {
        server = SdkServer.start();
        FloatBallStarter.register(RuntimeEnvironment.getApplication());
        field(AdConfigHelper.class, "loadState").set(null, 0);
        AdConfigHelper.getAdConfig(new AnalyticsEvents.SourceRequestEvent());
        // The config arrives off the main thread, so this polls up to 400 rounds of 25 ms (about
        // 10 s), idling the looper each round, until the starter has created its WebView.
        for (int i = 0; i < 400 && FloatBallStarter.webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(server.url() + "/files/floatball.html", shadowOf(FloatBallStarter.webView).getLastLoadedUrl());
        FloatBallManager manager = ((FloatBallStarter) field(FloatBallStarter.class, "instance").get(null)).floatBallManager;

        Activity activity = game();
        // The activity is already in the foreground, but no ball exists until the page reports
        // that it has loaded.
        assertNull(manager.floatBallView);
        // Calls the bridge object directly, as the page's script would after it finishes loading.
        H5Bridge.CommonBridge page = (H5Bridge.CommonBridge) shadowOf(FloatBallStarter.webView).getJavascriptInterface(H5Bridge.NAME);
        page.receiverPageLoadFinish();
        shadowOf(Looper.getMainLooper()).idle();
        FloatBallView ball = manager.floatBallView;
        assertTrue(ball.isAttachedToWindow());
        // findBaseContext unwraps the ball's context down to the activity it sits on.
        assertSame(activity, FloatBallManager.findBaseContext(ball.getContext()));

        // A non-zero red-dot count flips the ball's layout to reversed, and zero flips it back.
        page.receiverRedDotsNumber(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ball.getLayoutInfo().reversed);
        page.receiverRedDotsNumber(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ball.getLayoutInfo().reversed);

        // A tap opens the H5 panel in place of the ball; closing the panel brings the ball back.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 170);
        touch(ball, MotionEvent.ACTION_UP, 10, 170);
        assertFalse(ball.isAttachedToWindow());
        FloatBallSubview panel = (FloatBallSubview) field(FloatBallManager.class, "floatBallSubview").get(manager);
        assertTrue(panel.isAttached());
        assertSame(panel, FloatBallStarter.webView.getParent().getParent());
        panel.findViewById(R.id.float_ball_close).performClick();
        // Closing the panel runs through timed work, so the looper is advanced a full second
        // before the ball is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(panel.hasShown());
        assertTrue(ball.isAttachedToWindow());
    }

    @Test
    public void aBallDroppedOnTheBinIsRemovedForGood() {
        Activity activity = game();
        FloatBallManager manager = new FloatBallManager();
        manager.addActivity(activity);
        manager.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        FloatBallView ball = manager.floatBallView;
        assertTrue(ball.isAttachedToWindow());

        // Dragging from (10,170) to (120,380) shows the trash bin. One more pixel of movement lets
        // the bin register the ball over it. Releasing there removes both the bin and the ball.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 170);
        touch(ball, MotionEvent.ACTION_MOVE, 120, 380);
        assertTrue(manager.trashBinView.isShown());
        touch(ball, MotionEvent.ACTION_MOVE, 121, 381);
        assertTrue(manager.trashBinView.getIntersect());
        touch(ball, MotionEvent.ACTION_UP, 121, 381);
        assertNull(manager.trashBinView);
        assertNull(manager.floatBallView);
        assertFalse(ball.isAttachedToWindow());

        // A later init on a fresh activity adds no ball, so removal outlasts the screen it
        // happened on.
        manager.init(game());
        assertNull(manager.floatBallView);
    }
}

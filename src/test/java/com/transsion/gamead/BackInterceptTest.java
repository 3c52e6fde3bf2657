/*
 * Tests ExtensionHelper.onBackPressedIntercept against a cloud config fetched from a local
 * SdkServer whose back_intercept value is rewritten per test. setUp resets the core and ad
 * initialisers, analytics tracking, the LazySingleton cache and the stored intercept list.
 * cloudConfig then copies the server data to a temp directory, points the sdkserver.data property
 * at it, starts the server and waits until the config load reaches state 2. The first back press
 * only starts loading the intercept list and returns false; later presses return true and show a
 * dialog whose buttons are checked through the logged Athena events.
 */
package com.transsion.gamead;

import static com.transsion.game.analytics.GameAnalyticsTest.assertLogged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.transsion.core.CoreUtil;
import com.transsion.game.analytics.GameAnalyticsTest;
import com.transsion.gamead.adconfig.AdConfigHelper;
import com.transsion.gamead.proguard.AnalyticsEvents;
import com.transsion.gamead.proguard.LazySingleton;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.util.EncryptSP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/** ExtensionHelper.onBackPressedIntercept with the cloud's back_intercept and POST /activity/list from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackInterceptTest {
    private SdkServer server;
    private Activity activity;

    /**
     * Assigns a private static field through reflection; the value is unboxed for primitive
     * fields.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Polls up to 400 times, idling the main looper then sleeping 25 ms, about 10 seconds in all,
     * and fails the test if the condition never holds; idling lets results posted back from worker
     * threads be delivered.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CoreUtil and both initialisers are given the Application before any config or network
        // call.
        CoreUtil.init(app);
        GameCoreInitializer.get().application = app;
        // Also restored in tearDown because theCachedListServesWhenTheFetchFails blanks it.
        GameCoreInitializer.get().appKey = "test-app-key";
        AdInitializer.get().application = app;
        GameAnalyticsTest.initTrack();
        // Nulls the singleton so intercept info from an earlier test is not reused.
        setStatic(LazySingleton.class, "instance", null);
        // Removes the stored list so only this test's fetch or cache entry fills it.
        EncryptSP.remove("json_back_intercept");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        GameCoreInitializer.get().appKey = "test-app-key";
        // Clears the data-file property and stops the server; each test here calls cloudConfig,
        // which sets server.
        System.clearProperty("sdkserver.data");
        server.stop();
    }

    /** Fetches the cloud config whose back_intercept is the given value. */
    private void cloudConfig(String backIntercept) throws Exception {
        // The replace only matches the exact text "back_intercept": "1" in the data file; any
        // other spacing leaves the value as it is.
        String data = new String(Files.readAllBytes(Paths.get("stubs/sdkserver/server-data.json")), StandardCharsets.UTF_8)
                .replace("\"back_intercept\": \"1\"", "\"back_intercept\": \"" + backIntercept + "\"");
        // A fresh temp copy keeps the edited data away from the files under stubs.
        File dir = Files.createTempDirectory("h8").toFile();
        // Files.copy on a directory creates an empty directory without its contents, which is why
        // back.png is copied into it on the next line.
        Files.copy(new File("stubs/sdkserver/files").toPath(), new File(dir, "files").toPath());
        Files.copy(Paths.get("stubs/sdkserver/files/back.png"), new File(dir, "files/back.png").toPath());
        Files.write(new File(dir, "data.json").toPath(), data.getBytes(StandardCharsets.UTF_8));
        System.setProperty("sdkserver.data", new File(dir, "data.json").getPath());
        server = SdkServer.start();
        // Setting loadState to 0 lets getAdConfig start a new fetch; the await below holds until
        // the state reaches 2.
        Field loadState = AdConfigHelper.class.getDeclaredField("loadState");
        loadState.setAccessible(true);
        loadState.set(null, 0);
        AdConfigHelper.getAdConfig(new AnalyticsEvents.SourceRequestEvent());
        await(() -> {
            try {
                return loadState.getInt(null) == 2;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Only the value "1" allows interception; "2" must not.
        assertEquals("1".equals(backIntercept), AdConfigHelper.backCanBeIntercepted());
    }

    /**
     * Expects the press to be taken, then idles so the dialog shown through the main looper is
     * visible.
     */
    private Dialog press() {
        assertTrue(ExtensionHelper.onBackPressedIntercept(activity));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theFirstPressLoadsTheListAndALaterOneShowsItsDialog() throws Exception {
        cloudConfig("1");
        // The first press returns false and starts fetching the list; the info only appears after
        // the await.
        assertFalse(ExtensionHelper.onBackPressedIntercept(activity));
        await(() -> LazySingleton.getInstance().getInterceptInfo() != null);
        assertEquals("act_1", LazySingleton.getInstance().getInterceptInfo().activityId);
        // The fetched list is also stored, the same key the cached-list test fills by hand.
        assertTrue(EncryptSP.getString("json_back_intercept", "").contains("act_1"));

        Dialog dialog = press();
        assertLogged("Athena", "target=back_intercept", "action=show", "value=act_1");
        // Continue closes the dialog and keeps the activity running.
        dialog.findViewById(R.id.continue_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertLogged("Athena", "target=back_intercept", "action=continue");

        dialog = press();
        // The banner closes the dialog and opens the target link as an ACTION_VIEW Intent started
        // from the activity.
        dialog.findViewById(R.id.back_intercept_banner).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", intent.getDataString());
        assertLogged("Athena", "target=back_intercept", "action=click");

        dialog = press();
        // Exit closes the dialog and finishes the activity.
        dialog.findViewById(R.id.exit_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backInterceptTwoLetsTheGameHandleBack() throws Exception {
        cloudConfig("2");
        assertFalse(ExtensionHelper.onBackPressedIntercept(activity));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theCachedListServesWhenTheFetchFails() throws Exception {
        cloudConfig("1");
        // Blanks the app key for the list fetch; the info then comes from the cached JSON below,
        // as the logged value=cached shows.
        GameCoreInitializer.get().appKey = "";
        // The first entry of the activity array is null and the second is used; its image URL
        // points at this server and its key "cached" is what the exit event logs.
        EncryptSP.putString("json_back_intercept", "{\"list\":[{\"activity\":[null,{\"key\":\"cached\",\"image\":\"" + server.url()
                + "/files/back.png\",\"jump_url\":\"tgagame://open\"}]}]}");
        assertFalse(ExtensionHelper.onBackPressedIntercept(activity));
        await(() -> LazySingleton.getInstance().getInterceptInfo() != null);
        press().findViewById(R.id.exit_btn).performClick();
        assertTrue(activity.isFinishing());
        assertLogged("Athena", "target=back_intercept", "action=exit", "value=cached");
    }
}

/*
 * Tests the encrypted request path against a local SdkServer that is started and stopped around
 * each test. DataParse.requestFormat encrypts a parameter map, RetrofitHelper builds the
 * ColdStartApi service, and an EncryptCB records the successful, unsuccessful and end callbacks in
 * order. coldStart polls until end arrives, so the tests can check the order of the callbacks as
 * well as their values. A separate test checks the encryption itself.
 */
package com.transsion.gamecore.httprequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.annotations.SerializedName;
import com.transsion.gamead.proguard.ColdStartApi;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.util.DataParse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitHelperTest {
    private SdkServer server;

    @Before
    public void start() throws Exception {
        server = SdkServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Sends a cold-start request for the app key and returns the callback's calls, in order. */
    private static List<List<Object>> coldStart(String appKey) throws Exception {
        // requestFormat returns null when the object cannot be serialised, as the Clash case
        // shows. This assertion stops the test there instead of at a null dereference.
        GcmEncryptResult encrypted = DataParse.requestFormat(Collections.singletonMap("app_key", appKey));
        assertNotNull(encrypted);
        List<List<Object>> calls = new ArrayList<>();
        RetrofitHelper.create(ColdStartApi.class).coldStart(encrypted.requestFormat).enqueue(new EncryptCB() {
            @Override
            public void successful(boolean success, int code, Object body) {
                // The success callback has to run on the main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                calls.add(Arrays.asList("successful", success, code, body));
            }

            @Override
            public void unsuccessful(int code, String message, String body) {
                calls.add(Arrays.asList("unsuccessful", code, message));
            }

            @Override
            public void end(int code, boolean dataValid) {
                calls.add(Arrays.asList("end", code, dataValid));
            }
        });
        // Waits up to 10 seconds of real time, sleeping 10 ms and running main-looper tasks on
        // each pass, until the last recorded call is end. In every case shown, end comes last.
        for (long until = System.currentTimeMillis() + 10000; calls.isEmpty() || !"end".equals(calls.get(calls.size() - 1).get(0)); ) {
            assertTrue("no end() in time", System.currentTimeMillis() < until);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void configComesBackDecrypted() throws Exception {
        // In tests, the host resolves to the local server's URL.
        assertEquals(server.url(), HostEnv.getHost());
        List<List<Object>> calls = coldStart("app-key");
        assertEquals(2, calls.size());
        // Only the first three entries are compared. The body is JSON text, which is checked field
        // by field below.
        assertEquals(Arrays.asList("successful", true, 0), calls.get(0).subList(0, 3));
        JSONObject config = new JSONObject((String) calls.get(0).get(3));
        assertEquals(2, config.getInt("sourceType"));
        assertEquals("1", config.getJSONObject("configs").getString("back_intercept"));
        assertTrue(config.getJSONObject("htmls").getString("float_url").startsWith(server.url()));
        assertEquals(Arrays.asList("end", 0, true), calls.get(1));
    }

    @Test
    public void serverErrorAndUnreachableHostStillEnd() throws Exception {
        // An empty app key gets a 401 with the server's message, and end still follows, with
        // dataValid false.
        assertEquals(Arrays.asList(Arrays.asList("unsuccessful", 401, "app key missing"), Arrays.asList("end", 401, false)), coldStart(""));

        // After another server is started and stopped, the same request fails with code -1, and
        // end(-1, false) still follows.
        SdkServer gone = SdkServer.start();
        gone.stop();
        List<List<Object>> calls = coldStart("app-key");
        assertEquals(Arrays.asList("unsuccessful", -1), calls.get(0).subList(0, 2));
        assertEquals(Arrays.asList("end", -1, false), calls.get(1));
    }

    /**
     * Clash gives its field the serialised name x, the same name as Base's field. Gson refuses
     * such a class, so requestFormat returns null.
     */
    static class Base { int x; }
    static class Clash extends Base { @SerializedName("x") int y; }

    @Test
    public void requestIsEncryptedWithAFreshNonce() {
        GcmEncryptResult a = DataParse.requestFormat(Collections.singletonMap("app_key", "app-key"));
        GcmEncryptResult b = DataParse.requestFormat(Collections.singletonMap("app_key", "app-key"));
        // The encrypted data must not contain the plain key text, and two requests for the same
        // input must get different IVs.
        assertFalse(a.requestFormat.data.contains("app"));
        assertNotEquals(a.requestFormat.iv, b.requestFormat.iv);
        assertNull(DataParse.requestFormat(new Clash()));
    }
}

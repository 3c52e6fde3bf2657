/*
 * Runs under Robolectric to check EncryptSP as a preference store. Before any context is set,
 * reads give the caller's default and writes are lost. Once CoreUtil has a context, a written
 * value reads back. A second test writes strings, including one under an empty key, an int and a
 * boolean, and reads each back. It then checks that none of these plain values appears in the
 * game_core_sp preferences file.
 */
package com.transsion.gamecore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.transsion.core.CoreUtil;
import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EncryptSPTest {

    @Test
    public void givesDefaultsAndDropsWritesBeforeInit() {
        // Both context sources are cleared, so EncryptSP has none to use for the lines below.
        GameCoreInitializer.get().application = null;
        CoreUtil.init(null);
        EncryptSP.putString("key_var_id", "ab_1");
        assertEquals("d", EncryptSP.getString("key_var_id", "d"));
        assertEquals(-401, EncryptSP.getInt("preload_hs", -401));
        assertNull(EncryptSP.getString("sp.key.adconfig", null));
        // The context then comes from CoreUtil.
        CoreUtil.init(RuntimeEnvironment.getApplication());
        EncryptSP.putString("key_var_id", "ab_1");
        assertEquals("ab_1", EncryptSP.getString("key_var_id", "d"));
    }

    @Test
    public void roundTripsValuesStoredEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        GameCoreInitializer.get().application = app;
        EncryptSP.putString("sp.key.adconfig", "{\"sourceType\":2}");
        EncryptSP.putString("", "empty key");
        EncryptSP.putInt("init_time", 1234);
        EncryptSP.putBoolean("offline_ad_enable", true);
        assertEquals("{\"sourceType\":2}", EncryptSP.getString("sp.key.adconfig", null));
        assertEquals("empty key", EncryptSP.getString("", null));
        assertEquals(1234, EncryptSP.getInt("init_time", 0));
        assertTrue(EncryptSP.getBoolean("offline_ad_enable", false));
        // Reading the string entry as an int gives the default 7 rather than throwing.
        assertEquals(7, EncryptSP.getInt("sp.key.adconfig", 7));
        for (Map.Entry<String, ?> e : app.getSharedPreferences("game_core_sp", Context.MODE_PRIVATE).getAll().entrySet()) {
            // The cast needs every stored value to be a string, so the int and the boolean must be
            // stored as strings too.
            String stored = (String) e.getValue();
            assertFalse(stored, stored.contains("sourceType") || stored.contains("empty") || stored.equals("1234") || stored.equals("true"));
        }
        EncryptSP.remove("sp.key.adconfig");
        assertNull(EncryptSP.getString("sp.key.adconfig", null));
    }
}

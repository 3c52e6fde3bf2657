/*
 * Robolectric tests for the app.security helpers: the DES round trip, hex encoding, the
 * signing-certificate digest, the Android ID lookup and the SDK probes.
 */
package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;

import com.transsion.gamecore.GameCoreInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class SecurityHelpersTest {

    @Test
    public void desCipherRoundTripsThroughBase64() {
        String secret = DesCipher.encrypt("{\"sourceType\":2}");
        assertFalse(secret.contains("sourceType"));
        // DES works on 8-byte blocks, so the decoded ciphertext length must be a multiple of 8.
        assertEquals(0, Base64.decode(secret, Base64.NO_WRAP).length % 8);
        assertEquals("{\"sourceType\":2}", DesCipher.decrypt(secret));
        // Base64 input that is not valid ciphertext must decrypt to an empty string rather than
        // throw.
        assertEquals("", DesCipher.decrypt("bm90IGNpcGhlcg=="));
    }

    @Test
    public void hexIsLowercaseAndNullWhenEmpty() {
        assertEquals("00ff0fa0", HexUtil.toHex(new byte[]{0, (byte) 0xff, 0x0f, (byte) 0xa0}));
        // An empty array must give null, so callers have to handle null for empty input.
        assertNull(HexUtil.toHex(new byte[0]));
    }

    @Test
    public void signatureDigestIsColonSeparatedSha256() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = {1, 2, 3};
        // Puts a one-entry signature list with known bytes into the app's package info, so the
        // expected digest can be computed independently.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(cert)};
        StringBuilder expected = new StringBuilder();
        // Builds the expected form: each SHA-256 byte as two uppercase hex digits, joined by
        // colons; bytes 0x01 and 0xAB would give 01:AB.
        for (byte b : MessageDigest.getInstance("SHA256").digest(cert)) {
            expected.append(expected.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        assertEquals(expected.toString(), SignatureDigest.getSignatureSha256(app));
    }

    @Test
    public void androidIdAndSdkProbes() {
        Application app = RuntimeEnvironment.getApplication();
        // DeviceIdProvider is expected to read through GameCoreInitializer's application, so that
        // field is set before the Android ID is written.
        GameCoreInitializer.get().application = app;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceIdProvider.getAndroidId());
        // Both probes must report true on the test classpath.
        assertTrue(SdkDetector.isAthenaAvailable());
        assertTrue(SdkDetector.isOneIdAvailable());
    }
}

package app.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {

    @Test
    public void encryptsToBase64AndDecryptsBack() {
        String secret = DesCipher.encrypt("offline_ad_enable=true");
        assertNotEquals("offline_ad_enable=true", secret);
        // DES blocks of 8 bytes, Base64 without line breaks
        assertEquals(0, Base64.decode(secret, Base64.NO_WRAP).length % 8);
        assertEquals("offline_ad_enable=true", DesCipher.decrypt(secret));
        assertEquals("", DesCipher.decrypt(Base64.encodeToString(new byte[3], Base64.NO_WRAP)));
    }
}

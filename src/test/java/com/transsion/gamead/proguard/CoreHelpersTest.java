/*
 * Checks three helpers. AesDecryptor must recover Base64 AES-CBC text encrypted here with a fixed
 * key and IV, and give null for empty or non-ciphertext input. RsaDecryptor must restore a
 * 300-byte message encrypted in separate RSA blocks. ApplicationProvider must return the running
 * application.
 */
package com.transsion.gamead.proguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {

    @Test
    public void aesDecryptsCbcTextAndGivesNullOnBadInput() throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec("qEH4*@wYVD$ju0PN".getBytes(StandardCharsets.UTF_8)));
        // The plain text mixes non-ASCII and ASCII characters, so UTF-8 handling on both sides is
        // exercised.
        String secret = Base64.encodeToString(cipher.doFinal("配置 config".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
        assertEquals("配置 config", AesDecryptor.decrypt(secret));
        assertNull(AesDecryptor.decrypt(""));
        // A Base64 string that is not valid ciphertext also gives null rather than throwing.
        assertNull(AesDecryptor.decrypt("bm90IGNpcGhlcg=="));
    }

    @Test
    public void rsaDecryptsBlockByBlock() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // 300 bytes counting up from 0 and wrapping after 255 through the byte cast; this is more
        // than one RSA block can carry.
        byte[] plain = new byte[300];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) i;
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        ByteArrayOutputStream secret = new ByteArrayOutputStream();
        // Splits the message into chunks of 200 and then 100 bytes. PKCS#1 v1.5 on a 2048-bit key
        // takes at most 245 bytes per block and always outputs 256, so the ciphertext is 512
        // bytes. The decryptor has to cut it back into 256-byte blocks to restore all 300 bytes.
        for (int off = 0; off < plain.length; off += 200) {
            cipher.init(Cipher.ENCRYPT_MODE, pair.getPublic());
            secret.write(cipher.doFinal(plain, off, Math.min(200, plain.length - off)));
        }
        byte[] result = RsaDecryptor.rsaDecrypt(Base64.encodeToString(secret.toByteArray(), Base64.DEFAULT),
                Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT));
        assertArrayEquals(plain, result);
    }

    @Test
    public void applicationProviderFindsTheApplication() {
        // Cached for the process, so an earlier test's Application may come back: same app either way.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), ApplicationProvider.getInstance().getApplication().getPackageName());
    }
}

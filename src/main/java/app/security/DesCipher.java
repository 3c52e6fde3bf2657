/*
 * Encrypts and decrypts strings with DES under a fixed key built from the bytes of a constant
 * string, and carries ciphertext as unwrapped Base64. Both methods rebuild the key on every call
 * and share one SecureRandom created at class load. Failures in key setup or in the cipher are
 * printed and swallowed rather than thrown, and decrypt turns any failure into an empty string.
 */
package app.security;

import android.util.Base64;

import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class DesCipher {

    private static SecureRandom sr;

    static{
        // The shared random source passed to every cipher init in both methods.
        sr = new SecureRandom();
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("rsa");
            gen.initialize(1024);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }


    public DesCipher() {}

    public static String decrypt(String data) {
        byte[] rawKeyData = "DES_KEY_PLACEHOLDER".getBytes();
        SecretKey key = null;
        try {
            // DESKeySpec uses the first 8 bytes of the key material and throws on shorter input,
            // which leaves key null for the cipher step.
            DESKeySpec dks = new DESKeySpec(rawKeyData);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
            key = keyFactory.generateSecret(dks);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // NO_WRAP matches encrypt's output, which has no line breaks.
        byte[] byteMi = Base64.decode(data,Base64.NO_WRAP);
        byte[] byteMing = null;
        try {
            Cipher cipher = Cipher.getInstance("des");
            cipher.init(Cipher.DECRYPT_MODE, key,sr);
            byteMing = cipher.doFinal(byteMi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty string marks any decode or cipher failure, so callers cannot tell it from a
        // real empty plaintext, which also decrypts to "".
        return byteMing == null?"":new String(byteMing);
    }

    public static String encrypt(String data) {
        byte[] rawKeyData = "DES_KEY_PLACEHOLDER".getBytes();
        // Plaintext uses the platform default charset, the same one decrypt uses to rebuild the
        // string.
        byte[] mingBytes = data.getBytes();
        SecretKey key = null;
        try {
            DESKeySpec dks = new DESKeySpec(rawKeyData);

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
            key = keyFactory.generateSecret(dks);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        byte[] byteFina = null;
        try {
            // The bare "des" transformation names no mode or padding, so provider defaults apply;
            // decrypt uses the same name so the two sides agree.
            Cipher cipher = Cipher.getInstance("des");
            cipher.init(Cipher.ENCRYPT_MODE, key,sr);
            byteFina = cipher.doFinal(mingBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Base64.encodeToString(byteFina, Base64.NO_WRAP);
    }

}

/*
 * Decrypts Base64 text with AES/CBC/PKCS5Padding, using a key and IV built from fixed strings in
 * the code.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {

    public static String decrypt(String cipherText) {
        // Null or empty input yields null before any cipher work is done.
        if (TextUtils.isEmpty(cipherText)) {
            return null;
        }
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes("UTF-8"), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("qEH4*@wYVD$ju0PN".getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // The decrypted bytes are read as UTF-8.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), "UTF-8");
        } catch (Exception unused) {
            // Any failure, such as bad Base64 or wrong padding, also yields null.
            return null;
        }
    }
}

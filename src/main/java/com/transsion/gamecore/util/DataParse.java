/*
 * Turns a request object into the body sent to the server: Gson JSON, AES-GCM encryption, then
 * Base64 of the nonce and ciphertext wrapped in a RequestFormat.
 */
package com.transsion.gamecore.util;

import android.util.Base64;

import com.google.gson.Gson;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.RequestFormat;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DataParse {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Encrypts the JSON of req with AES/GCM (key shared with the server, fresh 12-byte nonce).
     * Returns null on failure.
     */
    public static GcmEncryptResult requestFormat(Object req) {
        try {
            // A fresh random nonce is drawn on each call, because GCM must not reuse a nonce under
            // the same key.
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // doFinal appends the 128-bit tag, so the ciphertext is 16 bytes longer than the JSON;
            // a 20-byte JSON gives 36 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_16_BYTE_KEY".getBytes(StandardCharsets.UTF_8), "AES"), new GCMParameterSpec(128, iv));
            byte[] data = cipher.doFinal(new Gson().toJson(req).getBytes(StandardCharsets.UTF_8));
            return new GcmEncryptResult(new RequestFormat(Base64.encodeToString(iv, Base64.NO_WRAP), Base64.encodeToString(data, Base64.NO_WRAP)));
        } catch (Exception e) {
            GameSDKUtils.LOG.e("Encrypt request failed: " + e);
            return null;
        }
    }
}

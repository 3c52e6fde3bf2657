package com.transsion.gamead.proguard;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 描述：rsa解密器/
 * <p>Description: RSA decryptor.</p>
 */
public final class RsaDecryptor {

    /**
     * 描述：rsa解密方法/
     * <p>Description: rsa decryption method.</p>
     *
     * @param target     The value to decrypt/
     * @param privateKey The private key of the secret key pair/
     *
     * @return return an byte array/
     *
     * @throws Exception Exception/
     */
    public static byte[] rsaDecrypt(String target, String privateKey) throws Exception {
        // Both the key and the ciphertext are Base64 text. The key must be PKCS#8-encoded RSA.
        byte[] keyBytes = Base64.decode(privateKey, Base64.DEFAULT);
        byte[] encryptedData = Base64.decode(target, Base64.DEFAULT);
        // get the private key
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PrivateKey key = factory.generatePrivate(keySpec);
        // obtain cipher and initialize/
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 开始解密
        int inputLen = encryptedData.length;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // Ciphertext is decrypted in 256-byte blocks, each with its own doFinal call. For example,
        // 512 bytes gives two blocks whose plaintexts are concatenated in order.
        int MAX_DECRYPT_BLOCK = 256;
        // 对数据分段解密/
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                // The last block takes whatever remains. Every block must still be a complete RSA
                // block for the key in use.
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            outputStream.write(cache, 0, cache.length);
            i++;
            // Recomputed from the block count, so offsets run 0, 256, 512 and so on.
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = outputStream.toByteArray();
        outputStream.close();
        return decryptedData;
    }

}

package com.transsion.gamecore.bean;

/**
 * Encrypted request body: Base64 AES-GCM ciphertext (tag appended) and its 12-byte nonce.
 */
public class RequestFormat {
    public String iv;
    public String data;

    public RequestFormat(String iv, String data) {
        this.iv = iv;
        this.data = data;
    }
}

package com.transsion.gamecore.bean;

/**
 * Encrypted reply: code 0 means success; data is the Base64 AES-CBC ciphertext of the JSON body.
 */
public class EncryptResponseFormat {
    public int code;
    public String msg;
    public String data;
}

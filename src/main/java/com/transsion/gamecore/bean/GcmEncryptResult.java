/*
 * Wraps the encrypted RequestFormat that DataParse.requestFormat returns.
 */
package com.transsion.gamecore.bean;

public class GcmEncryptResult {
    public final RequestFormat requestFormat;

    public GcmEncryptResult(RequestFormat requestFormat) {
        this.requestFormat = requestFormat;
    }
}

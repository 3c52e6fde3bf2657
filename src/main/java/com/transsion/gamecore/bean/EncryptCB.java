/*
 * Base for Retrofit callbacks on encrypted replies. onResponse and onFailure each pick
 * successful(..) or unsuccessful(..) and then always call end(code, dataValid) last. Subclasses
 * can therefore put cleanup or final reporting in end.
 */
package com.transsion.gamecore.bean;

import com.transsion.gamead.proguard.AesDecryptor;
import com.transsion.gamecore.util.GameSDKUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unpacks an EncryptResponseFormat reply. successful(..) gets the decrypted body (null when it cannot
 * be decrypted), unsuccessful(..) a server or transport error; end(..) follows every outcome.
 */
public abstract class EncryptCB implements Callback<EncryptResponseFormat> {

    public abstract void successful(boolean success, int code, Object body);

    public void unsuccessful(int code, String message, String body) {
        GameSDKUtils.LOG.e("Request failed, code = " + code + " message = " + message + " body = " + body);
    }

    public abstract void end(int code, boolean dataValid);

    @Override
    public void onResponse(Call<EncryptResponseFormat> call, Response<EncryptResponseFormat> response) {
        EncryptResponseFormat body = response.body();
        // code starts as the HTTP status and is replaced by the server's code only when a body is
        // present; for example, a 200 reply whose body code is 5 ends with end(5, false).
        int code = response.code();
        boolean dataValid = false;
        if (!response.isSuccessful()) {
            unsuccessful(code, response.message(), CB.errorBody(response));
        } else if (body == null) {
            successful(false, code, null);
        } else if (body.code != 0) {
            code = body.code;
            unsuccessful(code, body.msg, body.data);
        } else {
            code = body.code;
            String plain = AesDecryptor.decrypt(body.data);
            // dataValid records whether decryption produced text, so end sees false for a code-0
            // reply whose data cannot be decrypted.
            dataValid = plain != null;
            successful(true, code, plain);
        }
        end(code, dataValid);
    }

    @Override
    public void onFailure(Call<EncryptResponseFormat> call, Throwable t) {
        // Both calls use -1 in place of a status code when no reply arrived.
        unsuccessful(-1, String.valueOf(t), null);
        end(-1, false);
    }
}

/*
 * Base for Retrofit callbacks that sorts each plain reply into one of three hooks. Subclasses must
 * implement successful(..) and may override unsuccessful(..) and failure(..), whose defaults only
 * log an error.
 */
package com.transsion.gamecore.bean;

import com.transsion.gamecore.util.GameSDKUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unpacks a ResponseFormat reply: code 0 gives successful(true, ..), an empty body successful(false, ..),
 * any other code or HTTP status unsuccessful(..), a transport error failure(..).
 */
public abstract class CB<T> implements Callback<ResponseFormat<T>> {

    public abstract void successful(boolean flag, String msg, Object data);

    public void unsuccessful(int code, String msg, String errors) {
        GameSDKUtils.LOG.e("Request failed, code = " + code + " msg = " + msg + " errors = " + errors);
    }

    public void failure(Call call, Throwable t) {
        GameSDKUtils.LOG.e("Request failed: " + t);
    }

    @Override
    public void onResponse(Call<ResponseFormat<T>> call, Response<ResponseFormat<T>> response) {
        ResponseFormat<T> body = response.body();
        // The HTTP status is checked before the body, so a 500 reply goes to unsuccessful(500,
        // message, error text) and the body is never looked at.
        if (!response.isSuccessful()) {
            unsuccessful(response.code(), response.message(), errorBody(response));
        } else if (body == null) {
            // A 2xx reply with no parsed body still calls successful, with flag false and null
            // data, so implementations must check flag before using data.
            successful(false, response.message(), null);
        } else if (body.code != 0) {
            unsuccessful(body.code, body.msg, body.errors);
        } else {
            successful(true, body.msg, body.data);
        }
    }

    @Override
    public void onFailure(Call<ResponseFormat<T>> call, Throwable t) {
        failure(call, t);
    }

    /**
     * Reads the error body as text, giving null when there is none or when reading throws;
     * EncryptCB uses it too.
     */
    static String errorBody(Response<?> response) {
        try {
            return response.errorBody() == null ? null : response.errorBody().string();
        } catch (IOException e) {
            return null;
        }
    }
}

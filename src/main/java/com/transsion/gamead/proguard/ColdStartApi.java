/*
 * Retrofit service with one call: a POST to /app/coldStart that sends a RequestFormat body and
 * returns a call for an EncryptResponseFormat.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ColdStartApi {
    // 由 Retrofit 在运行时填充返回值
    @POST("/app/coldStart")
    Call<EncryptResponseFormat> coldStart(@Body RequestFormat request);
}

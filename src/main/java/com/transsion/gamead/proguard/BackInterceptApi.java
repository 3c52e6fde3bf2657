/*
 * Retrofit endpoint that POSTs an ActListRequestBody to /activity/list and returns the
 * back-intercept activity list wrapped in ResponseFormat.
 */
package com.transsion.gamead.proguard;

import com.transsion.gamead.bean.ActListRequestBody;
import com.transsion.gamead.bean.BackInterceptResponse;
import com.transsion.gamecore.bean.ResponseFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BackInterceptApi {

    @POST("/activity/list")
    Call<ResponseFormat<BackInterceptResponse>> fetchActivityList(@Body ActListRequestBody body);

}

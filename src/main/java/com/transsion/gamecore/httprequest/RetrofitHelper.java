/*
 * Builds Retrofit service proxies that share one OkHttpClient, so every service reuses its
 * connection pool and threads.
 */
package com.transsion.gamecore.httprequest;

import android.os.Handler;
import android.os.Looper;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitHelper {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * A service on HostEnv.getHost() with Gson bodies; callbacks run on the main thread.
     */
    public static <T> T create(Class<T> service) {
        // Each call creates a new main-looper Handler; callbacks are posted to it, so CB and
        // EncryptCB hooks run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(HostEnv.getHost())
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(handler::post)
                .build()
                .create(service);
    }
}

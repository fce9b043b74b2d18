package com.bellaren.shortly.network;

import j.c0;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Overwritten on every createUserService call; holds the Retrofit built by the most recent
     * call.
     */
    public static Retrofit retrofit = null;

    static {
        // Must load before baseUrlFromJNI is called, which is why it runs in the static
        // initializer.
        System.loadLibrary("native-lib");
    }


    /**
     * Builds a fresh client and Retrofit on each call, so callers should keep the returned service
     * rather than call this repeatedly.
     */
    public static SwUserService createUserService() {
        c0.a httpClient = new c0.a();
        httpClient.K(60, TimeUnit.SECONDS)
                .e(60, TimeUnit.SECONDS);

        // the base URL comes from the native library
        String BASE_URL = baseUrlFromJNI();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.c())
                .build();

        return retrofit.create(
                SwUserService.class
        );
    }

    public static native String baseUrlFromJNI();
}

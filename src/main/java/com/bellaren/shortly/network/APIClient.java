package com.bellaren.shortly.network;

import okhttp3.OkHttpClient;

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
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS);

        // the base URL comes from the native library
        String BASE_URL = baseUrlFromJNI();

        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient.build())
                .build();

        return retrofit.create(
                SwUserService.class
        );
    }

    public static native String baseUrlFromJNI();
}

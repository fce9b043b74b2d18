/* Stand-in for Fast Android Networking: entry point; requests run through OkHttp. */
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    static final OkHttpClient client = new OkHttpClient();

    /**
     * Empty here, whereas the library's initialize sets up its request handling.
     */
    public static void initialize(Context context) {
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}

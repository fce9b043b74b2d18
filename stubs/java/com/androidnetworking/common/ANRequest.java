/* Stand-in for Fast Android Networking: GET/POST request sent with OkHttp, JSON answer delivered on the main thread. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private final GetRequestBuilder builder;

    ANRequest(GetRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsJSONObject(JSONObjectRequestListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = builder.toRequest();
        } catch (RuntimeException e) {
            main.post(() -> listener.onError(new ANError("requestError", e.toString(), e)));
            return;
        }
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> listener.onError(new ANError("connectionError", e.toString(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ANError error = null;
                JSONObject json = null;
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful())
                        error = new ANError("responseFromServerError", response.code() + " " + body, null);
                    else
                        json = new JSONObject(body);
                } catch (Exception e) {
                    error = new ANError("parseError", e.toString(), e);
                } finally {
                    response.close();
                }
                ANError err = error;
                JSONObject result = json;
                main.post(() -> {
                    if (err != null) listener.onError(err);
                    else listener.onResponse(result);
                });
            }
        });
    }

    public static class GetRequestBuilder {
        final String url;
        final List<String[]> headers = new ArrayList<>();

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /**
         * Ignored here, while the library uses the priority to order queued requests.
         */
        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            headers.add(new String[]{key, value});
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        Request.Builder start() {
            Request.Builder b = new Request.Builder().url(url);
            for (String[] h : headers) b.addHeader(h[0], h[1]);
            return b;
        }

        Request toRequest() {
            return start().get().build();
        }
    }

    public static class PostRequestBuilder extends GetRequestBuilder {
        final List<String[]> params = new ArrayList<>();

        public PostRequestBuilder(String url) {
            super(url);
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            params.add(new String[]{key, value});
            return this;
        }

        @Override
        Request toRequest() {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) form.add(p[0], p[1]);
            return start().post(form.build()).build();
        }
    }
}

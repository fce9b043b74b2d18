/*
 * All three public calls go through get, which makes a blocking OkHttp request on the io scheduler
 * and turns the body into the asked class with Gson. It hands the outcome to a fresh inner
 * observer on the main thread. The singleton, its one OkHttpClient and its one Gson are shared by
 * every request. The Context passed to init and getInstance is not used.
 */
package com.solratro.statusmaker.story.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solratro.statusmaker.story.model.story.FullDetailModel;
import com.solratro.statusmaker.story.model.story.StoryModel;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Instagram requests made with the session cookie: the story tray, a user's stories and a post's
 * JSON. Results arrive on the main thread. Callers reuse one observer for many requests, so each
 * request subscribes its own observer and forwards to the caller's unless that one is disposed.
 */
public class InstagramApiClient {
    private static final String API = "https://i.instagram.com/api/v1/";
    /**
     * Built lazily; init is synchronized, so concurrent first calls still create only one.
     */
    private static InstagramApiClient instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new InstagramApiClient();
        }
    }

    public static InstagramApiClient getInstance(Context context) {
        init(context);
        return instance;
    }

    public void getStories(DisposableObserver<StoryModel> observer, String cookie) {
        get(API + "feed/reels_tray/", cookie, StoryModel.class, observer);
    }

    /**
     * pk is put into the path as is: pk 42 gives users/42/full_detail_info/ under API.
     */
    public void getStories(DisposableObserver<FullDetailModel> observer, String pk, String cookie) {
        get(API + "users/" + pk + "/full_detail_info/", cookie, FullDetailModel.class, observer);
    }

    /**
     * Unlike the other two calls, url is a full address, not a path under API.
     */
    public void getMediaInfo(DisposableObserver<JsonObject> observer, String url, String cookie) {
        get(url, cookie, JsonObject.class, observer);
    }

    private <T> void get(String url, String cookie, Class<T> type, DisposableObserver<T> target) {
        Observable.fromCallable(() -> {
            Request request = new Request.Builder().url(url).header("Cookie", cookie).build();
            try (Response response = client.newCall(request).execute()) {
                // A non-2xx status becomes an IOException carrying the code and URL, delivered to
                // target.onError.
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + url);
                }
                // The response is closed after its body is read. If Gson yields null, fromCallable
                // signals a NullPointerException to onError instead of calling onNext.
                return gson.fromJson(response.body().string(), type);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                // Disposing target only stops delivery; the call itself still runs to its end.
                if (!target.isDisposed()) {
                    target.onNext(t);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (!target.isDisposed()) {
                    target.onError(e);
                }
            }

            @Override
            public void onComplete() {
                if (!target.isDisposed()) {
                    target.onComplete();
                }
            }
        });
    }
}

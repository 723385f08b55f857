/*
 * Sends form posts with one shared OkHttp client and brings each result back to the main thread
 * through a main-looper Handler. postAsyn builds the body from params, passes the URL through
 * redirect, enqueues the call, then hands either the body text to onResponse or the exception to
 * onError. The client and the handler are static, so every call shares one client and posts to the
 * same main-thread queue.
 */
package com.bradalor.inspiration.api;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;

/**
 * Form posts through OkHttp for hosts outside the app's API. Callbacks run on the main thread.
 * The System property "bradalor.cyj.base" (e.g. "http://127.0.0.1:8080"), when set, replaces the
 * scheme and host of https://travel-notes.example URLs.
 */
public class OkHttpClientManager {

    /**
     * The prefix redirect matches; a URL must start with exactly this text to be rewritten.
     */
    private static final String TRAVEL_NOTES_HOST = "https://travel-notes.example";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * Posts params form-encoded; the reply body, whatever its status, goes to onResponse, and a
     * failed connection to onError.
     */
    public static void postAsyn(String url, Map<String, String> params, final ResultCallback<String> callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // params must not be null; an empty map yields an empty form body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        final Request request = new Request.Builder().url(redirect(url)).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request failed, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(failed, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // If reading the body fails, the catch routes the failure to onFailure, so the
                    // caller sees it through onError with the original request.
                    final String body = response.body().string();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    onFailure(request, e);
                }
            }
        });
    }

    private static String redirect(String url) {
        // The property is read on each call, so setting it later takes effect from the next post.
        // Example: a base of "B/" loses its trailing slash, and a URL made of the host plus
        // "/x?y=1" becomes "B/x?y=1".
        String base = System.getProperty("bradalor.cyj.base");
        if (base == null || !url.startsWith(TRAVEL_NOTES_HOST)) {
            return url;
        }
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + url.substring(TRAVEL_NOTES_HOST.length());
    }
}

/*
 * Sends JSON requests through one shared OkHttpClient and hands the results to per-request
 * listeners. A caller builds a Request with a path and a result class, can add headers, a body
 * through post and listeners through listen, and then passes it to enqueue. enqueue builds the
 * OkHttp request, and the asynchronous callback reads the answer and parses it with the shared
 * Gson. Every listener call is posted to the main looper.
 */
package com.netease.android.cloudgame.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON over HTTP on OkHttp. A request path is resolved against baseUrl; a 2xx answer is parsed
 * into the request's type, any other answer or a network error goes to the fail listener with the
 * status (or -1) and the message. Listeners run on the main thread.
 */
public final class SimpleHttp {
    /** Address of the account and game server. */
    public static String baseUrl = "http://127.0.0.1:8620";
    public static final SimpleHttp client = new SimpleHttp();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final Gson gson = new Gson();

    private final OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * OkHttp runs its callbacks on its own threads, so each listener call is posted through this
     * Handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface SuccessListener<T> {
        void onSuccess(T t);
    }

    public interface FailListener {
        void onFail(int code, String msg);
    }

    public static class Request<T> {
        public final String url;
        public final Class<T> type;
        public final Map<String, String> headers = new HashMap<>();
        /**
         * Null means GET; post fills it, and enqueue then sends a POST.
         */
        public String body;
        public SuccessListener<T> successListener;
        public FailListener failListener;

        public Request(String url, Class<T> type) {
            this.url = url;
            this.type = type;
        }

        /** Sends the object as a JSON body, with POST instead of GET. */
        public Request<T> post(Object json) {
            this.body = gson.toJson(json);
            return this;
        }

        public Request<T> listen(SuccessListener<T> success, FailListener fail) {
            this.successListener = success;
            this.failListener = fail;
            return this;
        }

        protected void onSuccess(T t) {
            if (successListener != null) {
                successListener.onSuccess(t);
            }
        }

        protected void onFail(int code, String msg) {
            if (failListener != null) {
                failListener.onFail(code, msg);
            }
        }
    }

    public <T> void enqueue(final Request<T> request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(request.url.startsWith("http") ? request.url : baseUrl + request.url);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (request.body != null) {
            builder.post(RequestBody.create(JSON, request.body));
        }
        okHttpClient.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> request.onFail(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string and the response is closed before any listener
                // runs, so the lambdas capture only text and code. A missing body counts as empty
                // text.
                String text = response.body() != null ? response.body().string() : "";
                int code = response.code();
                response.close();
                // A status outside 2xx reports the code together with the server's msg field, or
                // the raw body when there is none.
                if (!response.isSuccessful()) {
                    mainHandler.post(() -> request.onFail(code, message(text)));
                    return;
                }
                T data;
                try {
                    // Gson returns null for an empty body, which then reaches onSuccess as null.
                    // Malformed JSON throws and is reported with the 2xx code.
                    data = gson.fromJson(text, request.type);
                } catch (RuntimeException e) {
                    mainHandler.post(() -> request.onFail(code, e.getMessage()));
                    return;
                }
                mainHandler.post(() -> request.onSuccess(data));
            }
        });
    }

    /** The "msg" of a JSON error body, else the body itself. */
    private static String message(String text) {
        try {
            JsonObject obj = gson.fromJson(text, JsonObject.class);
            if (obj != null && obj.has("msg")) {
                return obj.get("msg").getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        return text;
    }
}

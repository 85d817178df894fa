/*
 * Posts JSON payloads to a collection endpoint over one shared OkHttp client, either blocking for
 * the result or fire-and-forget. A static initializer builds the client when the class loads. The
 * client does not retry on connection failure, uses a gzip interceptor and has a 10-second connect
 * timeout. The same initializer swaps the default endpoint for DatacConfig.soldierUrl when that
 * value starts with "http". upload then logs instead of sending, sends synchronously and reports
 * the status, or enqueues with a callback that only closes the response.
 */
package com.netease.epay.sdk.datac.soldier;

import com.netease.epay.sdk.base.util.LogUtil;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.netease.epay.sdk.base.okhttp.GzipRequestInterceptor;
import com.netease.epay.sdk.datac.DatacConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SoldierUploader {
    private static OkHttpClient httpClient = null;
    private static String uploadUrl = "https://upload.example/sentry/passive";

    static {
        if (httpClient == null) {
            synchronized (SoldierUploader.class) {
                if (httpClient == null) {
                    httpClient = new OkHttpClient.Builder()
                            .retryOnConnectionFailure(false)
                            .addInterceptor(new GzipRequestInterceptor())
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        // Only a value beginning with "http" overrides the default, so a null or scheme-less
        // setting keeps the built-in endpoint. This check runs once at class load, so later
        // changes to DatacConfig.soldierUrl are not seen.
        if (DatacConfig.soldierUrl != null && DatacConfig.soldierUrl.startsWith("http")) {
            uploadUrl = DatacConfig.soldierUrl;
        }
    }

    /**
     * Used by asynchronous uploads, whose outcome is dropped on purpose: both failure and response
     * are ignored, and the response is only closed.
     */
    private static final Callback emptyCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            return;
        }

        @Override
        public void onResponse(Call call, Response response) {
            response.close();
        }
    };

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Returns true in the log-only environment and for every asynchronous enqueue, because the
     * async outcome is never observed. Only the synchronous path can return false, on a non-2xx
     * status or an IOException.
     */
    public static boolean upload(final String content, boolean sync) {
        // in this environment the content is only logged, not sent
        if (DatacConfig.env != null && DatacConfig.env.startsWith(DatacConfig.logOnlyEnvPrefix)) {
            LogUtil.e("Soldier upload:" + content);
            return true;
        }

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                content);

        Request request = new Request.Builder()
                .url(uploadUrl)
                .post(body)
                .build();
        Call call = httpClient.newCall(request);
        if (sync) {
            // try-with-resources closes the response on every path, including the early return
            // true.
            try (Response response = call.execute()) {
                if (response != null && response.isSuccessful()) {
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            call.enqueue(emptyCallback);
            return true;
        }
    }
}

/*
 * Sends each request as a JSON POST through one shared OkHttp client, tagged with an
 * EpayNetRequest and a fresh clientRequestId header. OkHttp's thread reads the body. The outcome
 * is then posted to the main looper, where callback.onResponseArrived runs before the parser gets
 * either a parsed NewBaseResponse or a synthesized network-failure response. The last request made
 * with each callback is kept, so resend can repeat it with the same url, params and isHome. The
 * IParamsCallback overload builds its params on BackgroundDispatcher first.
 */
package com.netease.epay.sdk.base.network;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ResponseParser;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Posts the SDK's requests as JSON to the payment server and hands each answer, on the main thread,
 * to the {@link ResponseParser}. Callable from any thread.
 */
public class HttpClient {
    /**
     * Code and message of the response built locally and handed to parseFailure when a call gets
     * no answer at all.
     */
    public static final String ERROR_NETWORK_CODE = "FC0002";
    public static final String ERROR_NETWORK_MSG = "网络异常，请稍后重试";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so every request uses the same connection pool: connecting may take up to
     * 10 s and each read up to 30 s.
     */
    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Posts every callback and parser call to the UI thread, whichever thread OkHttp answered on.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a callback be collected once nothing else holds it, and its entry goes with
     * it. WeakHashMap is not thread-safe, so every access synchronizes on this map.
     */
    private static final Map<INetCallback, EpayNetRequest> LAST_REQUESTS = new WeakHashMap<>();
    /**
     * One parser instance serves every request.
     */
    private static final IParseCallback PARSER = new ResponseParser();

    /**
     * The payment server's address; each request's url is resolved against it.
     */
    private static String baseUrl = "http://127.0.0.1:8929/";

    public static void setBaseUrl(String url) {
        baseUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * Same as the full overload with showLoading set to false.
     */
    public static <T> void startRequest(String url, JSONObject params, boolean isHome, FragmentActivity activity, INetCallback<T> callback) {
        startRequest(url, params, isHome, activity, callback, false);
    }

    /**
     * @param showLoading accepted from the callers; the SDK draws no loading indicator
     */
    public static <T> void startRequest(String url, JSONObject params, boolean isHome, FragmentActivity activity,
                                        INetCallback<T> callback, boolean showLoading) {
        // A null params becomes an empty object, so the body is "{}" and the parser and resend
        // always get a non-null reqParams.
        EpayNetRequest epayNetRequest = new EpayNetRequest(url, params == null ? new JSONObject() : params, isHome);
        synchronized (LAST_REQUESTS) {
            // Recorded before sending, and a later call with the same callback overwrites it, so
            // resend repeats the most recent request.
            LAST_REQUESTS.put(callback, epayNetRequest);
        }
        // A new id for every send, resends included; an AbsNetCallback keeps it, and parse uses it
        // when the server echoes none.
        String clientRequestId = UUID.randomUUID().toString();
        if (callback instanceof AbsNetCallback) {
            ((AbsNetCallback) callback).clientRequestId = clientRequestId;
        }
        Request request = new Request.Builder()
                .url(url.startsWith("http") ? url : baseUrl + url)
                .header("clientRequestId", clientRequestId)
                .post(RequestBody.create(JSON, epayNetRequest.reqParams.toString()))
                .tag(epayNetRequest)
                .build();
        // enqueue returns at once, and both methods below run on OkHttp's dispatcher threads, not
        // the caller's.
        OK_HTTP_CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // The end time is taken before posting, so responseTime leaves out the wait in the
                // main queue.
                epayNetRequest.setResponded();
                MAIN.post(() -> {
                    callback.onResponseArrived();
                    // No answer arrived: the parser gets the fixed network-error response together
                    // with the IOException.
                    PARSER.parseFailure(activity, new NewBaseResponse(ERROR_NETWORK_CODE, ERROR_NETWORK_MSG),
                            request, epayNetRequest.reqParams, callback, e);
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                epayNetRequest.setResponded();
                String body = null;
                try {
                    // A non-2xx status or a missing body leaves body null, which parse turns into
                    // a null response for the parser.
                    if (response.isSuccessful() && response.body() != null) {
                        // Reads the whole body here, off the main thread, since string() blocks on
                        // the network.
                        body = response.body().string();
                    }
                } catch (IOException e) {
                    // A read error is only reported, and body stays null.
                    ExceptionUtil.handleException(e, "EP1821");
                } finally {
                    // Closing in finally releases the connection whether or not the body was read.
                    response.close();
                }
                final String answer = body;
                MAIN.post(() -> {
                    callback.onResponseArrived();
                    // parse, and so callback.onBodyJson, runs on the main thread before the parser
                    // sees the result.
                    PARSER.parse(activity, parse(answer, callback, clientRequestId), request, epayNetRequest.reqParams, callback);
                });
            }
        });
    }

    /**
     * The answer with its result parsed by the callback; null when there is none or it is not
     * JSON.
     */
    private static <T> NewBaseResponse<T> parse(String body, INetCallback<T> callback, String clientRequestId) {
        if (body == null) {
            return null;
        }
        try {
            // The body is parsed twice, once as a JSONObject for the common fields and once by the
            // callback for the result; anything that is not a JSON object throws and yields null.
            NewBaseResponse<T> parsed = new NewBaseResponse<>(new JSONObject(body), callback.onBodyJson(body));
            // An id echoed by the server wins; the local id fills in only when the answer has
            // none.
            if (parsed.clientRequestId == null) {
                parsed.clientRequestId = clientRequestId;
            }
            return parsed;
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP1822");
            return null;
        }
    }

    /**
     * Builds the parameters on a worker thread, then sends the request.
     */
    public static <T> void startRequest(String url, IParamsCallback params, boolean isHome, FragmentActivity activity, INetCallback<T> callback) {
        // getJsonObject runs on the dispatcher thread, and startRequest is then called from that
        // same thread.
        BackgroundDispatcher.getInstance().execute(() -> startRequest(url, params.getJsonObject(), isHome, activity, callback));
    }

    /**
     * Sends the request last sent with this callback again.
     */
    public static void resend(FragmentActivity activity, INetCallback callback) {
        EpayNetRequest last;
        synchronized (LAST_REQUESTS) {
            // Nothing happens when this callback never sent a request; a resend gets a new
            // clientRequestId but reuses the same params object.
            last = LAST_REQUESTS.get(callback);
        }
        if (last != null) {
            startRequest(last.url, last.reqParams, last.isHome, activity, callback);
        }
    }
}

package com.netease.epay.sdk.base.network;

import android.os.SystemClock;

import org.json.JSONObject;

/**
 * What was asked, kept as the tag of the OkHttp request.
 */
public class EpayNetRequest {
    public final String url;
    public final JSONObject reqParams;
    public final boolean isHome;
    private final long startTime = SystemClock.elapsedRealtime();
    private long endTime;

    public EpayNetRequest(String url, JSONObject reqParams, boolean isHome) {
        this.url = url;
        this.reqParams = reqParams;
        this.isHome = isHome;
    }

    void setResponded() {
        endTime = SystemClock.elapsedRealtime();
    }

    /**
     * Milliseconds from sending to the answer.
     */
    public long responseTime() {
        return endTime - startTime;
    }
}

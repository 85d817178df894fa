/*
 * Turns a request's outcome into calls on its INetCallback, with the OkHttp request and the
 * parameters that were sent.
 */
package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Decides what an answer means for the caller.
 */
public interface IParseCallback {
    <T> void parse(FragmentActivity activity, NewBaseResponse<T> response, Request okRequest, JSONObject originParam, INetCallback<T> callback);

    /**
     * Called with a locally built response and the exception when no answer arrived.
     */
    void parseFailure(FragmentActivity activity, NewBaseResponse response, Request okRequest, JSONObject originParam,
                      INetCallback callback, Exception failureException);
}

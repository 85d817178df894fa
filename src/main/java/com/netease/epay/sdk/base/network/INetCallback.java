package com.netease.epay.sdk.base.network;

import androidx.fragment.app.FragmentActivity;

/**
 * Receives the outcome of one request, as decided by the {@link IParseCallback}.
 */
public interface INetCallback<T> {
    /**
     * Called on the main thread when the answer (or the network failure) arrives, before it is
     * parsed.
     */
    void onResponseArrived();

    /**
     * Parses the raw answer into the result type.
     */
    T onBodyJson(String body);

    void success(FragmentActivity activity, T result);

    boolean parseFailureBySelf(NewBaseResponse response);

    void onUnhandledFail(FragmentActivity activity, NewBaseResponse response);

    void onRiskBlock(FragmentActivity activity, NewBaseResponse response);

    boolean onSuggestionError(FragmentActivity activity, String url, NewBaseResponse response, boolean isHome);
}

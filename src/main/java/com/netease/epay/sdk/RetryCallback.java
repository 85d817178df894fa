package com.netease.epay.sdk;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;

/**
 * Lets the user choose after a failure that may pass on a second try: the right button sends the
 * same request again, the left one hands the failure to the callback.
 */
public class RetryCallback extends TwoBtnFragCallback {
    private final IParseCallback parser;
    private final FragmentActivity activity;
    private final INetCallback callback;
    private final NewBaseResponse response;

    public RetryCallback(IParseCallback parser, FragmentActivity activity, INetCallback callback, NewBaseResponse response) {
        this.parser = parser;
        this.activity = activity;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public String getCode() {
        return response.retcode;
    }

    @Override
    public String getMsg() {
        return response.retdesc;
    }

    @Override
    public String getRight() {
        return "重试";
    }

    @Override
    public void leftClick() {
        callback.onUnhandledFail(activity, response);
    }

    @Override
    public void rightClick() {
        HttpClient.resend(activity, callback);
    }
}

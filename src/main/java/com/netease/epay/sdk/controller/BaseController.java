package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.CustomerDataBus;

import org.json.JSONObject;

/**
 * A payment-SDK flow started through {@link ControllerRouter}: it starts its screen in
 * {@link #start(Context)}, receives the screens' events in {@link #deal(BaseEvent)} and ends either
 * through the router's callback or by leaving the SDK.
 */
public abstract class BaseController {
    protected ControllerCallback callback;
    protected JSONObject params;
    public CustomerDataBus bus;

    public BaseController(JSONObject params, ControllerCallback callback) {
        this.params = params;
        this.callback = callback;
        this.bus = CustomerDataBus.fromJson(params);
    }

    public ControllerCallback getCallback() {
        return callback;
    }

    public void deal(BaseEvent event) {
    }

    public void start(Context context) {
    }

    /**
     * Leaves the router, then hands the result to the caller.
     */
    protected void exitByCallBack(ControllerResult result) {
        ControllerRouter.removeController(this);
        if (callback != null) {
            callback.dealResult(result);
        }
    }

    protected void exitSDK(BaseEvent event) {
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        ExitUtil.exit(event.code, event.msg, event.obj);
    }
}

package com.netease.epay.sdk.controller;

import android.content.Context;

import org.json.JSONObject;

/**
 * The "risk" route. No risk-check screen is part of the SDK, so the flow ends at once with the
 * server's own code and message, which the caller reports as blocked.
 */
public class RiskController extends BaseController {

    public RiskController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
    }

    @Override
    public void start(Context context) {
        ControllerRouter.removeController("risk");
        exitByCallBack(new ControllerResult(params.optString("retcode"), params.optString("retdesc")));
    }
}

package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * The "verifyPwd" route: takes the pay password and hands it back encoded, as "pwd" in a
 * JSONObject result obj; the caller submits it for checking.
 */
public class VerifyPwdController extends SetPwdController {

    public VerifyPwdController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
    }

    @Override
    protected String key() {
        return "verifyPwd";
    }

    @Override
    protected void putPassword(ControllerResult result, String encoded) {
        JSONObject obj = new JSONObject();
        LogicUtil.jsonPut(obj, "pwd", encoded);
        result.obj = obj;
    }
}

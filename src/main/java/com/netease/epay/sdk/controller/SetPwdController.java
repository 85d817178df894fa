/*
 * Opens the password screen with its route key. In deal it removes itself, encrypts a successful
 * password with AES under a key derived from the top data bus, and Base64-encodes it. It then
 * finishes the screen and returns the result through the callback. key and putPassword are
 * protected, so a subclass can change the route name and where the encoded text goes.
 */
package com.netease.epay.sdk.controller;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.brick.stface.util.SdkBase64;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.PwdInputActivity;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * The "setPwd" route: takes a new short password on {@link PwdInputActivity} and hands it back
 * encoded, as "psw" in the result's otherParams; the caller submits it.
 */
public class SetPwdController extends BaseController {

    public SetPwdController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
    }

    protected String key() {
        return "setPwd";
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(context, PwdInputActivity.class);
        intent.putExtra(PwdInputActivity.EXTRA_CTRL_KEY, key());
        // Starting an activity from a context that is not an activity needs NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A success event carries the typed password in obj.
     */
    @Override
    public void deal(BaseEvent event) {
        // Removal by key comes first, so the removal by instance inside exitByCallBack then finds
        // nothing left.
        ControllerRouter.removeController(key());
        ControllerResult result = new ControllerResult(event.code, event.msg);
        if (event.isSuccess) {
            try {
                String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
                // obj is cast to String, and any exception here, including a failed cast, is
                // caught below.
                putPassword(result, SdkBase64.encode(AES.encode((String) event.obj, key)));
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0130");
                // Any failure in key derivation or encryption replaces the successful result with
                // FC0001.
                result = new ControllerResult("FC0001", "SDK内部出现错误退出");
            }
        }
        if (event.activity != null) {
            event.activity.finish();
        }
        exitByCallBack(result);
    }

    /**
     * Writes a fresh otherParams, so only the encoded password is handed back.
     */
    protected void putPassword(ControllerResult result, String encoded) {
        result.otherParams = new JSONObject();
        LogicUtil.jsonPut(result.otherParams, "psw", encoded);
    }
}

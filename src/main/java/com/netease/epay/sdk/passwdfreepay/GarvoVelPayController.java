/*
 * Starts a password-free payment for one order. The constructor reads orderId from the input JSON,
 * and start() checks it and opens GarvoVelPayActivity. deal() later turns the result event into
 * either an SDK exit or a callback result, then closes the activity that raised the event.
 */
package com.netease.epay.sdk.passwdfreepay;

import android.content.Context;
import android.text.TextUtils;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.passwdfreepay.ui.GarvoVelPayActivity;

import org.json.JSONObject;

public class GarvoVelPayController extends BaseController {
    /**
     * Read with optString, so a missing key gives an empty string; it stays null only when no JSON
     * was passed.
     */
    public String orderId;

    public GarvoVelPayController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        if (jsonObject != null) {
            orderId = jsonObject.optString("orderId");
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (callback == null) {
            exitSDK(event);
        } else {
            ControllerResult result = new ControllerResult(event.code, event.msg);
            if (event.obj != null) {
                result.otherParams = (JSONObject) event.obj;
            }
            exitByCallBack(result);
        }
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }

    @Override
    public void start(Context context) {
        // Null and empty both stop here, before any page opens.
        if (TextUtils.isEmpty(orderId)) {
            ExceptionUtil.uploadSentry("EP2107");
            ExitUtil.failCallback("FC2202", "参数非法");
            return;
        }
        GarvoVelPayActivity.launch(context, orderId);
    }
}

/*
 * Holds the options for opening password-free pay and ends that flow. The constructor reads
 * isOpenAfterPay and a from the input JSON. start() may clear the current fragments, then opens
 * the entrance page with PreFetchOpenGarvoVelPayInfoAction. deal() receives the final event from
 * the UI and reports it either as an SDK exit or through the callback.
 */
package com.netease.epay.sdk.passwdfreepay;

import android.content.Context;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.CommonEntranceActivity;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.passwdfreepay.ui.PreFetchOpenGarvoVelPayInfoAction;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Controller for opening password-free pay. The UI finds it through ControllerRouter under the
 * same "openGarvoVelPay" key that start() passes to the entrance page.
 */
public class OpenGarvoVelPayController extends BaseController {
    /**
     * False unless the input sets isOpenAfterPay; when true, start clears fragments and the
     * pre-fetch step skips the demotion check.
     */
    public boolean openAfterPay = false;

    private String extraInfo;

    public OpenGarvoVelPayController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        if (jsonObject != null) {
            openAfterPay = jsonObject.optBoolean("isOpenAfterPay");
            extraInfo = jsonObject.optString("a");
        }
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (callback == null) {
            exitSDK(event);
        } else {
            ControllerResult result = new ControllerResult(event.code, event.msg);
            if (event.obj != null) {
                // event.obj must be a JSONObject here, or the cast throws.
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
        // Fragments are cleared only when the caller's context is an SdkActivity.
        if (context instanceof SdkActivity && openAfterPay) {
            LogicUtil.clearAllFragments((SdkActivity) context);
        }
        CommonEntranceActivity.start(context, "openGarvoVelPay", PreFetchOpenGarvoVelPayInfoAction.class.getCanonicalName(), UUID.randomUUID().toString());
    }
}

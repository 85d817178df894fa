/*
 * Reads the phone, server URL, short password, two flags, uuid and button text from the params
 * JSON; start() passes all but uuid and buttonText to ConfirmIDActivity as intent extras, and
 * other code reads those two through the static getInstance(). When a screen reports an event,
 * deal() exits the SDK if no callback was given; otherwise it unregisters "confirmID", finishes
 * the reporting activity and hands the event's result to the callback.
 */
package com.netease.epay.sdk.acid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.acid.ui.ConfirmIDActivity;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * Identity confirmation, registered under "confirmID". The latest one built is also reachable
 * through getInstance().
 */
public class ConfirmIdController extends BaseController {
    /**
     * Overwritten by each constructor call and not cleared here, so it refers to the newest
     * controller even after that flow ends.
     */
    private static ConfirmIdController instance;

    private String phone, serverUrl, shortPayPwd, uuid, buttonText;
    private boolean hadProtect, hasValidRiskSms;

    public ConfirmIdController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        instance = this;
        // With null params every field keeps its default of null or false; a missing key gives an
        // empty string or false through optString and optBoolean.
        if (params != null) {
            phone = params.optString("phone");
            serverUrl = params.optString("server_url");
            shortPayPwd = params.optString("dwspDecode");
            uuid = params.optString("uuid");
            buttonText = params.optString("buttonText");
            hadProtect = params.optBoolean("hadProtect");
            hasValidRiskSms = params.optBoolean("hasValidRiskSms");
        }
    }

    public static ConfirmIdController getInstance() {
        return instance;
    }

    public String getUuid() {
        return uuid;
    }

    public String getButtonText() {
        return buttonText;
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        // With no caller callback the result cannot be handed back, so the whole SDK is exited
        // with the event instead.
        if (callback == null) {
            exitSDK(event);
            return;
        }
        // Unregistered before the activity is finished and the result is reported, so the router
        // no longer holds this controller when the callback runs.
        ControllerRouter.removeController("confirmID");
        // Skips finish when the event carries no activity or the activity is already finishing.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
        exitByCallBack(new ControllerResult(event));
    }

    @Override
    public void start(Context context) {
        super.start(context);
        Intent intent = new Intent(context, ConfirmIDActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("server_url", serverUrl);
        intent.putExtra("dwspDecode", shortPayPwd);
        intent.putExtra("hadProtect", hadProtect);
        intent.putExtra("hasValidRiskSms", hasValidRiskSms);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

/*
 * Drives a bank-card scan flow. The constructor reads a keeper name and a scan-only flag from the
 * params, and start passes both to BankCardResultActivity. The activity later calls deal with the
 * outcome, which finishes the calling activity. deal then either hands the result to the callback
 * or unregisters this controller from ControllerRouter.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.BankCardResultActivity;

import org.json.JSONObject;

public class BankScanController extends BaseController {
    private String keeperName;
    private boolean scanOnly = false;

    public BankScanController(JSONObject params, ControllerCallback callback) {
        super(params, callback);
        if (params != null) {
            // With null params both fields keep their field defaults: keeperName null and scanOnly
            // false.
            keeperName = params.optString("name");
            scanOnly = params.optBoolean("onlyScan");
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }

        if (callback != null) {
            exitByCallBack(new ControllerResult(event));
        } else {
            // With no callback, removing the "bankcardScan" entry is the only cleanup.
            // BankCardResultActivity looks up its controller under that same key.
            ControllerRouter.removeController("bankcardScan");
        }
    }

    @Override
    public void start(Context context) {
        super.start(context);
        Intent intent = new Intent(context, BankCardResultActivity.class);
        intent.putExtra("keeper_name", keeperName);
        intent.putExtra("onlyScan", scanOnly);
        context.startActivity(intent);
    }
}

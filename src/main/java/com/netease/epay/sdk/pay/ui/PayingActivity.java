/*
 * Shows a progress bar while posting pay.htm with bizType and, when the pay controller exists, its
 * shortPwd. Either answer goes to dealResult, which looks the controller up again and lets its
 * deal end the route and close this page.
 */
package com.netease.epay.sdk.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import org.json.JSONObject;

/**
 * Pays the order and reports the answer to the "pay" controller.
 */
public class PayingActivity extends SdkActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PayingActivity.class));
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // The bar is the whole content view.
        setContentView(new ProgressBar(this));
        PayController controller = (PayController) ControllerRouter.getController("pay");
        JSONObject params = new JsonBuilder().addBizType().build();
        if (controller != null) {
            // Without a controller the request goes out with no shortPwd.
            LogicUtil.jsonPut(params, "shortPwd", controller.shortPwd);
        }
        HttpClient.startRequest("pay.htm", params, false, this, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                // Success carries an empty message.
                dealResult(BaseEvent.SUCCESS_CODE, "");
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                dealResult(response.retcode, response.retdesc);
                return true;
            }
        });
    }

    private void dealResult(String code, String msg) {
        // Read again when the answer arrives rather than kept from onCreate.
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            // Passing this lets PayController.deal finish the page.
            controller.deal(new BaseEvent(code, msg, this));
        } else {
            // With no controller left, the page closes itself.
            finish();
        }
    }
}

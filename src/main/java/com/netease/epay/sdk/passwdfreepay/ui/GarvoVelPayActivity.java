/*
 * Shows a paying text and posts the JsonBuilder envelope with the intent's order id. Either answer
 * becomes a BaseEvent carrying this page. deal finds the garvoVelPay controller through
 * ControllerRouter and passes the event on; with no controller it uploads EP2102 and fails the
 * flow with FC2201.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.passwdfreepay.R;

import org.json.JSONObject;

/**
 * Pays one order without a password: sends the order to passwd_free_pay.htm and hands the server's
 * answer, paid or its failure, to GarvoVelPayController.
 */
public class GarvoVelPayActivity extends SdkActivity {
    static final String EXTRA_ORDER_ID = "extra_key_order_id";

    public static void launch(Context context, String orderId) {
        Intent intent = new Intent(context, GarvoVelPayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // A plain text view serves as the whole page while the request runs.
        TextView tips = new TextView(this);
        tips.setText(R.string.epaysdk_garvovel_pay_paying);
        setContentView(tips);
        JSONObject jo = new JsonBuilder().build();
        // Written after build, so the order id comes from the launch intent.
        LogicUtil.jsonPut(jo, "orderId", getIntent().getStringExtra(EXTRA_ORDER_ID));
        HttpClient.startRequest("passwd_free_pay.htm", jo, false, this, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {
                deal(new BaseEvent(BaseEvent.SUCCESS_CODE, "支付成功", GarvoVelPayActivity.this));
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The default failure handling runs first; the controller still gets the server's
                // retcode and retdesc.
                super.onUnhandledFail(activity, response);
                deal(new BaseEvent(response.retcode, response.retdesc, GarvoVelPayActivity.this));
            }
        });
    }

    private void deal(BaseEvent event) {
        BaseController controller = ControllerRouter.getController("garvoVelPay");
        // Without the controller nothing can finish the route, so the SDK fails it itself.
        if (controller == null) {
            ExceptionUtil.uploadSentry("EP2102");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
            return;
        }
        controller.deal(event);
    }
}

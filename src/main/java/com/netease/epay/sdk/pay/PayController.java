package com.netease.epay.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;

/**
 * The "pay" route: pays the order with a new card, at the bank given by "selectedBankStyleId" when
 * there is one.
 */
public class PayController extends BaseController {
    public String shortPwd;
    public boolean hasSelectedBank;
    public String selectedBankStyleId;
    private String encodedShortPwd;
    private final int type;

    public PayController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        selectedBankStyleId = jsonObject.optString("selectedBankStyleId", null);
        hasSelectedBank = !TextUtils.isEmpty(selectedBankStyleId);
        type = jsonObject.optInt("type");
    }

    public String getEncodedShortPwd() {
        return encodedShortPwd;
    }

    public void setEncodedShortPwd(String encodedShortPwd) {
        this.encodedShortPwd = encodedShortPwd;
    }

    @Override
    public void start(Context context) {
        Intent intent = new Intent(context, CardPayActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg));
        }
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }
}

/*
 * Carries the pay route's state between its pages: the short password PayingActivity sends, an
 * encoded copy, the selected bank and the card form type. start fetches account info and opens
 * CardPayActivity. deal ends the route through the callback when there is one and otherwise exits
 * the SDK, then closes the event's page.
 */
package com.netease.epay.sdk.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;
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
        // The null fallback keeps an absent key null rather than empty.
        selectedBankStyleId = jsonObject.optString("selectedBankStyleId", null);
        // True only for a non-empty id, e.g. "X" but not null or "".
        hasSelectedBank = !TextUtils.isEmpty(selectedBankStyleId);
        // 0 when absent; passed to CardPayActivity as its type extra.
        type = jsonObject.optInt("type");
    }

    public String getEncodedShortPwd() {
        return encodedShortPwd;
    }

    public void setEncodedShortPwd(String encodedShortPwd) {
        this.encodedShortPwd = encodedShortPwd;
    }

    /**
     * Takes whether the account has a short password from the server, which CardPayActivity reads
     * from BaseData, then opens it. A failure ends the route with the server's code.
     */
    @Override
    public void start(Context context) {
        // Runs with no activity, and the body includes bizType.
        HttpClient.startRequest("get_account_info.htm", new JsonBuilder().addBizType().build(), false, null, new NetCallback<AccountInfoDto>() {
            @Override
            public void success(FragmentActivity activity, AccountInfoDto model) {
                // Missing accountInfo counts as no short password.
                BaseData.hasShortPwd = model.accountInfo != null && model.accountInfo.hasShortPwd;
                Intent intent = new Intent(context, CardPayActivity.class);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                deal(new BaseEvent(response.retcode, response.retdesc));
                // Returning true marks the failure as handled here.
                return true;
            }
        });
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (callback == null) {
            exitSDK(event);
        } else {
            exitByCallBack(new ControllerResult(event.code, event.msg));
        }
        // A page already finishing is left alone; this closes, e.g., PayingActivity, which passes
        // itself.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }
}

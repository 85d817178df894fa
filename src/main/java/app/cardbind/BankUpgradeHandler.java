/*
 * Checks with the server whether a bank supports upgrading before letting the base card flow
 * continue. With no bankId it goes straight to the base check. Otherwise it disables the next
 * button, posts bankId to judge_bank_allow_Upgrade.htm, and re-enables the button when the
 * response arrives. An allowed upgrade resumes the base flow at once. A refusal shows the server's
 * unSupportDesc in a message dialog. Depending on isAllowSign, it then either resumes the base
 * flow when the dialog calls back or records a failed bind event.
 */
package app.cardbind;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.model.UpgradeIdentityData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 升级银行卡
 *
 */
public class BankUpgradeHandler extends BaseCardHandler {

    // 银行不支持升级时，是否仍允许签约
    boolean allowSign;

    public BankUpgradeHandler(AddCardFragment fragment) {
        super(fragment);
    }

    @Override
    protected void judgeBankUpgrade(boolean forceAllow, String bankId, String mobile, String clientId) {
        if (TextUtils.isEmpty(bankId)) {
            super.judgeBankUpgrade(forceAllow, bankId, mobile, clientId);
        } else {
            // 先判断银行是否支持升级
            fragment.setNextButtonEnabled(false);
            JSONObject extraParams = AddOrVerifyCardController.extraParamsBuilder().build();
            LogicUtil.jsonPut(extraParams, "bankId", bankId);
            HttpClient.startRequest("judge_bank_allow_Upgrade.htm", extraParams, false, activity, new NetCallback<UpgradeIdentityData>() {

                @Override
                public void success(FragmentActivity activity, UpgradeIdentityData upgradeIdentityData) {
                    if (upgradeIdentityData.isAllowUpgrade) {
                        // The qualified super call reaches the base implementation, not this
                        // override, so the upgrade check is not sent to the server again.
                        BankUpgradeHandler.super.judgeBankUpgrade(forceAllow, bankId, mobile, clientId);
                    } else {
                        allowSign = upgradeIdentityData.isAllowSign;
                        OnlyMessageFragment onlyMessageFragment
                                = OnlyMessageFragment.getInstance("code", upgradeIdentityData.unSupportDesc, new
                                OnlyMessageFragment.IOnlyMessageCallback() {
                                    @Override
                                    public void callback(String code, String message) {
                                        if (allowSign)
                                            BankUpgradeHandler.super.judgeBankUpgrade(forceAllow, bankId, mobile, clientId);
                                    }
                                });
                        onlyMessageFragment.show(BankUpgradeHandler.this.activity.getSupportFragmentManager(), "WarningFragment");
                        // When signing is not allowed, the dialog callback does nothing, so this
                        // tracked FAILED result is the only outcome. cardNo and clientRequestId
                        // come from the base handler.
                        if (!allowSign) {
                            Map<String, String> params = new HashMap<>();
                            params.put("cardNum", String.valueOf(cardNo.length()));
                            // Only the length and at most the first 10 digits are sent. A 16-digit
                            // number gives cardNum "16" and its first 10 digits as cardPrefix,
                            // while a 9-digit number is sent whole as the prefix.
                            params.put("cardPrefix", cardNo.length() > 10 ? cardNo.substring(0, 10) : cardNo);
                            params.put("result", "FAILED");
                            params.put("errorSource", "after");
                            params.put("errorCode", "code");
                            params.put("errorMsg", upgradeIdentityData.unSupportDesc);
                            params.put("frid", clientRequestId);
                            fragment.trackEvent("normalBind", "nextButton", "callResult", params);
                        }
                    }
                }

                @Override
                public void onResponseArrived() {
                    fragment.setNextButtonEnabled(true);
                }
            });
        }
    }

}

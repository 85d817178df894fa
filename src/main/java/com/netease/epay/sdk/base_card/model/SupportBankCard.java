/*
 * Describes one card type offered by a bank, with its optional signing agreement, and writes it
 * out as JSON.
 */
package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

//银行卡信息
public class SupportBankCard {
    public String bankId;
    public String cardType;     //卡类型名称，如"储蓄卡"
    public SignAgreementInfo agreementInfo;

    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bankId", bankId);
        LogicUtil.jsonPut(json, "cardType", cardType);
        // agreementInfo is written only when present, so a card without one has no agreementInfo
        // key in the output.
        if (agreementInfo != null)
            LogicUtil.jsonPut(json, "agreementInfo", agreementInfo.toJSONObject());
        return json;
    }
}

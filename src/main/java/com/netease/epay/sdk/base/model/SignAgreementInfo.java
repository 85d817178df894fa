/*
 * Adds a JSON form of the title and address inherited from AgreementInfo.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

//签约协议
public class SignAgreementInfo extends AgreementInfo {

    /**
     * Builds a new object on each call, with keys named after the fields, and copies nothing else.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "agreementTitle", agreementTitle);
        LogicUtil.jsonPut(json, "agreementAddress", agreementAddress);
        return json;
    }
}

/*
 * Builds the parameter objects that routed controllers read, one static method per route's shape.
 * Each method writes through LogicUtil.jsonPut into a new JSONObject and returns it.
 */
package com.netease.epay.sdk.controller;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The parameters each routed controller reads.
 */
public class ControllerJsonBuilder {

    /**
     * Packs the server's retcode, retdesc and quickPayId with the original request, plus session
     * and order ids when riskBus is given. RiskController reads retcode and retdesc back as its
     * result.
     */
    public static JSONObject getRiskJson(JSONObject originParam, NewBaseResponse response, CustomerDataBus riskBus) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "retcode", response.retcode);
        LogicUtil.jsonPut(json, "retdesc", response.retdesc);
        LogicUtil.jsonPut(json, "quickPayId", response.quickPayId);
        LogicUtil.jsonPut(json, "originParam", originParam);
        if (riskBus != null) {
            LogicUtil.jsonPut(json, "sessionId", riskBus.sessionId);
            LogicUtil.jsonPut(json, "appPlatformId", riskBus.appPlatformId);
            LogicUtil.jsonPut(json, "orderPlatformId", riskBus.orderPlatformId);
            LogicUtil.jsonPut(json, "orderId", riskBus.orderId);
        }
        return json;
    }

    public static JSONObject getCardJson(boolean isValidate, int type, JSONObject extra) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isValidate", isValidate);
        LogicUtil.jsonPut(json, "type", type);
        // Keys of extra are copied after isValidate and type, in the iterator's order, and a null
        // extra adds nothing. AddOrVerifyCardController also reads isSmsVerified and card, so with
        // this builder those come only through extra.
        if (extra != null) {
            Iterator<String> keys = extra.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                LogicUtil.jsonPut(json, key, extra.opt(key));
            }
        }
        return json;
    }

    public static JSONObject getFaceJson(String bizType, String uuid) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "bizType", bizType);
        // The key is the upper-case UUID, not uuid.
        LogicUtil.jsonPut(json, "UUID", uuid);
        return json;
    }

    public static JSONObject getSetPwdJson(boolean isShortPwd, boolean isReset) {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "isShortPwd", isShortPwd);
        LogicUtil.jsonPut(json, "isReset", isReset);
        return json;
    }

    public static JSONObject getVerifyPwdWithResultJson() {
        JSONObject json = new JSONObject();
        // needResult is the only key and is always true.
        LogicUtil.jsonPut(json, "needResult", true);
        return json;
    }
}

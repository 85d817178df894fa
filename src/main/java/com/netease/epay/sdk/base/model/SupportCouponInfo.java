/*
 * Holds a card-binding coupon's description and turns it into JSON.
 */
package com.netease.epay.sdk.base.model;

import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

//绑卡优惠
public class SupportCouponInfo {
    public String couponDesc;

    /**
     * Builds a new object on each call with a single couponDesc key.
     */
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        LogicUtil.jsonPut(json, "couponDesc", couponDesc);
        return json;
    }
}

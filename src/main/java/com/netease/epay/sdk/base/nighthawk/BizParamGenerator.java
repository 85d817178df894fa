/*
 * Builds reports about the "face" business for NightHawkMonitor. Each report holds channel and
 * result, and a failure also carries type, code and desc. Null arguments are stored as null
 * values.
 */
package com.netease.epay.sdk.base.nighthawk;

public class BizParamGenerator {

    public static NightHawkParams genFaceSuccessParams(String channel) {
        NightHawkParams params = new NightHawkParams();
        params.values.put("biz", "face");
        params.values.put("channel", channel);
        params.values.put("result", "success");
        return params;
    }

    public static NightHawkParams genFailParams(String channel, String type, String code, String desc) {
        NightHawkParams params = new NightHawkParams();
        params.values.put("biz", "face");
        params.values.put("channel", channel);
        params.values.put("result", "fail");
        params.values.put("type", type);
        params.values.put("code", code);
        params.values.put("desc", desc);
        return params;
    }
}

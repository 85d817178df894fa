/*
 * Collects device brand, model, OS release, package name and app version into one JSON object for
 * risk checks. createRiskInfo fills it once; toJson hands out that same object, so changes made by
 * a caller show up in it.
 */
package com.netease.epay.sdk.base.risk_info;

import android.content.Context;
import android.os.Build;

import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

/**
 * Device details sent along with card and pay requests for the server's risk checks.
 */
public class RiskInfo {
    /**
     * Filled only by createRiskInfo; the class has no setters.
     */
    private final JSONObject json = new JSONObject();

    public static RiskInfo createRiskInfo(Context context) {
        RiskInfo info = new RiskInfo();
        LogicUtil.jsonPut(info.json, "brand", Build.BRAND);
        LogicUtil.jsonPut(info.json, "model", Build.MODEL);
        LogicUtil.jsonPut(info.json, "osVersion", Build.VERSION.RELEASE);
        LogicUtil.jsonPut(info.json, "packageName", context.getPackageName());
        LogicUtil.jsonPut(info.json, "appVersion", AppUtils.getAppVersionName(context));
        return info;
    }

    public JSONObject toJson() {
        return json;
    }
}

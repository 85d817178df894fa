/*
 * Holds static fields that other SDK code sets and reads across flows, plus helpers that derive
 * values from them. isRealName checks identityInfo, while getAppMeta and getDeviceInfo build a new
 * JSON object on each call from the app fields and the platform's Build values.
 */
package com.netease.epay.sdk.base.core;

import android.os.Build;

import com.netease.epay.sdk.base.model.AgreementInfo;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.util.LogicUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * State the SDK shares across its flows.
 */
public class BaseData {
    public static String appId;
    public static String appVersionFromSelf;
    public static String privacyPermissions;
    public static String extraH5Data;
    public static boolean autoChooseAgreement;
    public static String userName;
    public static IdentityInfo identityInfo;
    public static boolean hasShortPwd;
    public static List<AgreementInfo> garvoVelPayAgreements;
    /**
     * Starts empty rather than null, so getSerivcePhone returns a non-null string until something
     * assigns null.
     */
    public static String servicePhone = "";

    /**
     * False when no identity info has been set.
     */
    public static boolean isRealName() {
        return identityInfo != null && identityInfo.identified;
    }

    public static String getSerivcePhone() {
        return servicePhone;
    }

    /**
     * A new object on each call, so callers can add keys without touching shared state.
     */
    public static JSONObject getAppMeta() {
        JSONObject meta = new JSONObject();
        LogicUtil.jsonPut(meta, "appId", appId);
        LogicUtil.jsonPut(meta, "appVersion", appVersionFromSelf);
        LogicUtil.jsonPut(meta, "platform", "android");
        return meta;
    }

    public static JSONObject getDeviceInfo() {
        JSONObject info = new JSONObject();
        LogicUtil.jsonPut(info, "brand", Build.BRAND);
        LogicUtil.jsonPut(info, "model", Build.MODEL);
        LogicUtil.jsonPut(info, "osVersion", Build.VERSION.RELEASE);
        return info;
    }
}

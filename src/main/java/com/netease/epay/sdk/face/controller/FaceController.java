/*
 * Holds a face-verification request and runs its lifecycle. The constructor copies the fields from
 * JSON, and start opens FaceTransparentActivity with the business type and the main-info flag.
 * deal reports the outcome by exiting the SDK or through the controller callback, attaching
 * verifyId when it is non-empty. The static buildExtraParams looks up the controller registered as
 * "face" and adds its scene type, encrypted identity fields and quick-pay id to extra request
 * fields. With no such controller, it returns what JsonBuilder builds without those fields.
 */
package com.netease.epay.sdk.face.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.ToastResult;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.brick.stface.util.SdkBase64;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.FaceTransparentActivity;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceController extends BaseController {
    public String verifyId;
    public String uuid;
    public String sceneType;
    private String certNo;
    public String trueName;
    private String quickPayId;
    private boolean faceMainInfo = false;
    private String bizType;

    public FaceController(JSONObject params, ControllerCallback callback) throws JSONException {
        super(params, callback);
        // bizType uses getString, so a missing key throws JSONException out of the constructor.
        // The other fields use opt* and fall back to empty strings or false.
        bizType = params.getString("bizType");
        uuid = params.optString("UUID");
        faceMainInfo = params.optBoolean("getFaceMainInfo");
        sceneType = params.optString("sceneType");
        quickPayId = params.optString("quickPayId");
        certNo = params.optString("certNo");
        trueName = params.optString("trueName");
    }

    public static JSONObject buildExtraParams() {
        JSONObject fields = new JsonBuilder().build();
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            if (!TextUtils.isEmpty(controller.sceneType)) {
                LogicUtil.jsonPut(fields, "sceneType", controller.sceneType);
                if (isIdentityScene(controller)) {
                    // The AES key is derived from the top bus, and each identity field is
                    // encrypted with it and then Base64-encoded. If encryption throws, the
                    // exception is printed and certNo or both fields may be missing, while
                    // sceneType has already been added.
                    String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
                    try {
                        LogicUtil.jsonPut(fields, "certNo", SdkBase64.encode(AES.encode(controller.certNo, key)));
                        LogicUtil.jsonPut(fields, "trueName", SdkBase64.encode(AES.encode(controller.trueName, key)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (!TextUtils.isEmpty(controller.quickPayId)) {
                LogicUtil.jsonPut(fields, "quickPayId", controller.quickPayId);
            }
        }
        return fields;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Scene type is checked first, so an "unverified_identityInParam" scene gives "noCardBind"
     * even when bizType is "verify_noAudit". A null result means no redirect.
     */
    public String getRedirectPage() {
        if ("unverified_identityInParam".equals(sceneType)) {
            return "noCardBind";
        }

        if ("verify_noAudit".equals(bizType)) {
            return "payPasswordFind";
        }
        return null;
    }

    @Override
    public void deal(BaseEvent event) {
        // The success toast is skipped only for bizType "verify".
        if (event.isSuccess && !"verify".equals(bizType)) {
            ToastResult.makeToast(event.activity, true, "验证成功").show();
        }

        if (callback == null) {
            if (!TextUtils.isEmpty(verifyId))
                event.obj = verifyId;
            exitSDK(event);
        } else {
            // returnData stays null when verifyId is empty, so the callback then gets the code,
            // message and activity with no data.
            JSONObject returnData = null;
            if (!TextUtils.isEmpty(verifyId)) {
                returnData = new JSONObject();
                try {
                    returnData.put("verifyId", verifyId);
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e, "EP0205_P");
                }
            }

            exitByCallBack(new ControllerResult(event.code, event.msg, returnData, event.activity));
        }
    }

    @Override
    public void start(Context context) {
        Bundle params = new Bundle();
        params.putString("key_bizType", bizType);
        params.putBoolean("getFaceMainInfo", faceMainInfo);
        JumpUtil.go2Activity(context, FaceTransparentActivity.class, params);
    }

    /**
     * A null controller gives false. Otherwise the result is true only for the two identityInParam
     * scene types, which are the scenes whose identity fields buildExtraParams encrypts.
     */
    public static boolean isIdentityScene(FaceController controller) {
        if(controller == null) return false;
        return controller.sceneType.equals("unverified_identityInParam") ||
                controller.sceneType.equals("platform_identityInParam");
    }
}

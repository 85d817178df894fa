/*
 * Invisible launcher that loads the face-detection config and the user's real name, then opens the
 * chosen liveness start page. onCreateSdkActivity calls loadFaceMainConfig, whose success stores
 * the channel and detection settings in fields and only then calls loadIdentityInfo, so
 * goToFaceBegin sees them set. The name comes either from the controller in the identity scene or
 * from an identity request; a missing name leads to a dialog offering to add a card. Failure paths
 * end in dealResultAndFinish, which closes this activity and hands the code to the face
 * controller. goToFaceBegin instead closes it after starting the next page.
 */
package com.netease.epay.sdk.face.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.model.FaceMain;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class FaceTransparentActivity extends SdkActivity {
    /**
     * These fields are copied from the config response, stay null until loadFaceMainConfig
     * succeeds, and are read only by goToFaceBegin.
     */
    private String suggestChannel;
    private String livenessSeq;
    private String livenessLevel;
    private String detectTimeout;
    private String hackThreshold;
    private String checkType;
    private FaceMain.AgreementInfo agreementInfo;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_transparent);
        // The config request must come first, because its success is what starts the identity
        // lookup.
        loadFaceMainConfig();
    }

    private void loadIdentityInfo() {
        final FaceController controller = (FaceController) ControllerRouter.getController("face");
        // In the identity scene the controller already holds the name, so no identity request is
        // made.
        if (FaceController.isIdentityScene(controller)) {
            goToFaceBegin(controller.trueName);
        } else {
            HttpClient.startRequest("get_identity_info.htm", FaceController.buildExtraParams(), false, this, new NetCallback<IdentityData>() {
                @Override
                public void success(FragmentActivity activity, IdentityData result) {
                    IdentityInfo identityInfo = result.identityInfo;
                    // Both globals are overwritten, so a response without identity info clears any
                    // earlier name.
                    String userName = BaseData.userName = identityInfo == null ? null : identityInfo.trueName;
                    BaseData.identityInfo = identityInfo;
                    if (identityInfo == null || TextUtils.isEmpty(userName)) {
                        // A missing or empty name goes through the same handler as a server
                        // FC0104, so both cases show the add-card dialog.
                        parseFailureBySelf(new NewBaseResponse("FC0104", getNoneIdentityMsg()));
                    } else {
                        goToFaceBegin(result.identityInfo.trueName);
                    }
                }

                @Override
                public boolean parseFailureBySelf(NewBaseResponse response) {
                    final String code = response.retcode, msg = response.retdesc;
                    // FC0104 gets a two-button dialog: the left button ends the flow with this
                    // code and the right button starts the card flow. Any other code gets a
                    // one-button message that ends the flow with the code the dialog returns.
                    if ("FC0104".equals(code)) {
                        TwoButtonMessageFragment.ITwoBtnFragCallback callback = new TwoButtonMessageFragment.ITwoBtnFragCallback() {
                            @Override
                            public String getCode() {
                                return code;
                            }

                            @Override
                            public String getMsg() {
                                return msg;
                            }

                            @Override
                            public String getRight() {
                                return getString(R.string.epaysdk_need_add_card);
                            }

                            @Override
                            public void leftClick() {
                                dealResultAndFinish(code, msg);
                            }

                            @Override
                            public void rightClick() {
                                routeToAddCard();
                            }
                        };

                        TwoButtonMessageFragment.getInstance(callback).show(getSupportFragmentManager(), "TwoButtonMessageFragment");
                    } else {
                        LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(code, msg, new OnlyMessageFragment.IOnlyMessageCallback() {
                            @Override
                            public void callback(String resultCode, String resultMsg) {
                                dealResultAndFinish(resultCode, resultMsg);
                            }
                        }), FaceTransparentActivity.this);
                    }

                    // Returns true for every code, after one of the two dialogs has been shown.
                    return true;
                }
            });
        }
    }

    //未实名提示文案，优先取在线配置中的msg
    private String getNoneIdentityMsg() {
        // Uses the "msg" field of the online config when the config parses and the field is
        // non-empty. Otherwise it falls back to the string resource; for example, a config without
        // "msg" yields empty text and therefore the resource.
        String configMsg = null;
        String config = ConfigQuery.getInstance().query("NEPFaceNoneIdentityConfig");
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject info = new JSONObject(config);
                configMsg = info.optString("msg");
            } catch (Exception e) {
                // A malformed config is reported under its own code, and the fallback text is
                // used.
                ExceptionUtil.handleException(e, "EP0202_P");
            }
        }

        if (TextUtils.isEmpty(configMsg)) {
            configMsg = getString(R.string.epaysdk_none_identity);
        }
        return configMsg;
    }

    private void routeToAddCard() {
        ControllerCallback back = new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Whatever the card flow returns, the face flow ends with FC0104 and the card
                // flow's message.
                dealResultAndFinish("FC0104", result.msg);
            }
        };
        ControllerRouter.route("card", this, ControllerJsonBuilder.getCardJson(false, 3, null), back);
    }

    private void loadFaceMainConfig() {
        JSONObject jsonObject = new JsonBuilder().build();
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            // Without a controller the request is sent with no biz type.
            LogicUtil.jsonPut(jsonObject, "faceDetectBizType", controller.getBizType());
        }

        HttpClient.startRequest("faceDetect_main_config.data", jsonObject, false, this, new NetCallback<FaceMain>() {
            @Override
            public void success(FragmentActivity activity, FaceMain result) {
                // Stores the inverse of isNeedSetShortPwd in shared BaseData state.
                BaseData.hasShortPwd = !result.isNeedSetShortPwd;
                suggestChannel = result.suggestChannel;
                livenessSeq = result.livenessSeq;
                livenessLevel = result.livenessLevel;
                hackThreshold = result.hackThreshold;
                detectTimeout = result.detectTimeout;
                checkType = result.checkType;
                agreementInfo = result.agreementInfo;
                // Called last, after every field is set, because goToFaceBegin reads them.
                loadIdentityInfo();
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // A config failure shows the server message; closing it ends the flow with the
                // code the dialog returns.
                final String msg = response.retdesc;
                LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(response.retcode, msg, new OnlyMessageFragment.IOnlyMessageCallback() {
                    @Override
                    public void callback(String resultCode, String resultMsg) {
                        dealResultAndFinish(resultCode, resultMsg);
                    }
                }), FaceTransparentActivity.this);
            }
        }, !AppUtils.isEpayApp(this));
    }

    private void goToFaceBegin(String trueName) {
        Bundle bundle = new Bundle();
        // Only the masked name is passed on to the next page.
        bundle.putString("maskName", maskTrueName(trueName)); //脱敏
        bundle.putString("extra_sequences", livenessSeq);
        // Agreement title and URL are added only when non-empty, while the check flag is always
        // added once agreement info exists.
        if (agreementInfo != null) {
            if (!TextUtils.isEmpty(agreementInfo.agreementTitle))
                bundle.putString("agreementText", agreementInfo.agreementTitle);
            if (!TextUtils.isEmpty(agreementInfo.agreementAddress))
                bundle.putString("agreementUrl", agreementInfo.agreementAddress);
            bundle.putBoolean("agreementCheckFlag", agreementInfo.defaultChooseAgreement);
        }

        // Defaults to the ST page, so an unknown or null channel also opens it, but without the ST
        // difficulty, timeout and threshold extras.
        Class targetActivity = FaceBeginStActivity.class;
        if ("ST".equals(suggestChannel)) {
            targetActivity = FaceBeginStActivity.class;
            bundle.putString("extra_difficulty", livenessLevel);
            bundle.putString("extra_detectTimeout", detectTimeout);
            bundle.putString("extra_hackThreshold", hackThreshold);
        } else if ("WEBANK_SDK".equals(suggestChannel)) {
            targetActivity = FaceBeginWebankActivity.class;
            bundle.putString("checkType", checkType);
        }

        JumpUtil.go2Activity(this, targetActivity, bundle);
        // This activity closes once the next page is launched.
        finish();
    }

    /**
     * Masks every character but the last: "abc" becomes "**c", a one-character name is returned
     * unchanged, and empty or null input gives an empty string.
     */
    private String maskTrueName(String name) {
        if (TextUtils.isEmpty(name)) return "";
        StringBuilder trueName = new StringBuilder();
        int len = name.length();
        for (int i = 0; i < len - 1; i++) {
            trueName.append('*');
        }
        trueName.append(name.charAt(len - 1));
        return trueName.toString();
    }

    private void dealResultAndFinish(String code, String msg) {
        // Closes the activity before notifying the controller; with no controller, only the finish
        // happens.
        finish();
        FaceController controller = (FaceController) ControllerRouter.getController("face");
        if (controller != null) {
            controller.deal(new BaseEvent(code, msg, null));
        }
    }
}

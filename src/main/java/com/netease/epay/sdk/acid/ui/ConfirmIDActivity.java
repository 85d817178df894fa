/*
 * Collects name, ID number and phone for identity confirmation and activates real-name status.
 * When the intent says a valid risk SMS was already verified, Next activates directly; otherwise
 * it sends an SMS code and opens ConfirmIdSmsFragment, which calls activateRealName after the code
 * is validated. Activation sends AES-encrypted, Base64-encoded name and ID, then sets the short
 * pay password taken from the intent. Every outcome, including a manual back, is reported to the
 * controller registered as "confirmID".
 */
package com.netease.epay.sdk.acid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.acid.ConfirmIdController;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.JumpUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.brick.stface.util.SdkBase64;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.base.view.TipsView;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmIDActivity extends SdkActivity {

    private TextView agreementText;
    private CheckBox agreeCheckBox;
    private EditText nameEdit;
    private ContentWithSpaceEditText identityEdit;
    private ContentWithSpaceEditText phoneEdit;
    private Button nextButton;

    private String uuid, phone, shortPayPwd, serverUrl, buttonText;
    private boolean hadProtect;
    private boolean hasValidRiskSms;

    /**
     * One listener serves both the agreement link and the Next button, told apart by view
     * identity.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == agreementText) {
                // The agreement opens with the server URL taken from the intent's "server_url"
                // extra.
                JumpUtil.gotoServePact(ConfirmIDActivity.this, "示例钱包服务协议", serverUrl);

            } else if (v == nextButton) {
                String name = nameEdit.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(ConfirmIDActivity.this, "请填写本人姓名");
                    return;
                }
                // Spaces added by the formatted field are stripped before the empty check, so a
                // field holding only separators counts as empty.
                if (TextUtils.isEmpty(identityEdit.getTextWithoutSpace())) {
                    ToastUtil.show(ConfirmIDActivity.this, "请输入身份证号");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getTextWithoutSpace())) {
                    ToastUtil.show(ConfirmIDActivity.this, "请输入手机号");
                    return;
                }
                DATrackUtil.trackEventWithBizType("nextButtonClicked", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
                // 鉴权完成，直接跳过短信验证，开通实名
                if (hasValidRiskSms) {
                    activateRealName();
                } else {
                    // 否则先短信验证
                    JSONObject jsonObject = new JsonBuilder().build();
                    LogicUtil.jsonPut(jsonObject, "phoneNo", phoneEdit.getTextWithoutSpace());
                    HttpClient.startRequest("send_phone_auth_code.htm", jsonObject, false, ConfirmIDActivity.this, new NetCallback<Object>() {
                        @Override
                        public void success(FragmentActivity activity, Object result) {
                            // The phone is read from the field again here, so the fragment shows
                            // and sends to the number that was requested.
                            LogicUtil.showFragmentInActivity(ConfirmIdSmsFragment.newInstance(phoneEdit.getTextWithoutSpace(), hadProtect, buttonText), ConfirmIDActivity.this);
                        }
                    });
                }
            }
        }
    };

    @Override
    public void back(View closeButton) {
        // The exit event is dispatched after super.back, so the controller hears of the user's
        // exit only after the activity has handled the close.
        DATrackUtil.trackEventWithBizType("backButtonClicked", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
        super.back(closeButton);
        dispatchEvent(new BaseEvent("FC0000", "用户手动退出该业务", this));
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_conf_id);

        View rootView = findViewById(android.R.id.content);
        if (rootView != null) {
            // The content-description tag marks which background was set on the root view.
            rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.epaysdk_actv_bg_withlogo));
            rootView.setContentDescription("epaysdk_bg|GradientDrawable");
        }

        nameEdit = findViewById(R.id.etName);
        identityEdit = findViewById(R.id.etIdentity);
        phoneEdit = findViewById(R.id.etPhone);
        nextButton = findViewById(R.id.btnNext);
        agreementText = findViewById(R.id.tvAgreement);
        agreeCheckBox = findViewById(R.id.cb_addcard_agree_pact);

        agreementText.setOnClickListener(clickListener);
        identityEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);
        nameEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.epaysdk_icon_cleanup, 0);

        nextButton.setOnClickListener(clickListener);

        if (getIntent() != null) {
            // All flow inputs come from intent extras. Missing booleans default to false, which
            // means SMS verification is required.
            phone = getIntent().getStringExtra("phone");
            serverUrl = getIntent().getStringExtra("server_url");
            shortPayPwd = getIntent().getStringExtra("dwspDecode");
            hadProtect = getIntent().getBooleanExtra("hadProtect", false);
            hasValidRiskSms = getIntent().getBooleanExtra("hasValidRiskSms", false);
        }
        // A number passed in is shown and locked, so the user can only confirm it, and the tip
        // text below changes to match.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setEnabled(false);
        }
        TipsView tipsView = findViewById(R.id.ivTips);
        if (TextUtils.isEmpty(phone)) {
            tipsView.setContent(getString(R.string.epaysdk_phone), getString(R.string.epaysdk_acid_phone_tips_nop));
        } else {
            tipsView.setContent(getString(R.string.epaysdk_phone), getString(R.string.epaysdk_acid_phone_tips_hasp));
        }

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                nextButton.setEnabled(isChecked);
            }
        });
        agreeCheckBox.setChecked(BaseData.autoChooseAgreement);

        // The controller singleton may be absent; then uuid and buttonText stay null, and
        // activation sends a null uuid.
        if (ConfirmIdController.getInstance() != null) {
            uuid = ConfirmIdController.getInstance().getUuid();
            buttonText = ConfirmIdController.getInstance().getButtonText();
            // Custom button text is used here only when Next activates directly; otherwise it is
            // passed on to the SMS fragment's confirm button.
            if(!TextUtils.isEmpty(buttonText) && hasValidRiskSms){
                nextButton.setText(buttonText);
            }
        }
        DATrackUtil.trackEventWithBizType("enter", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
    }

    /**
     * Protected so ConfirmIdSmsFragment can trigger activation after its code check. The AES key
     * comes from the top bus, so the request must run in the same bus session as the key.
     */
    protected void activateRealName() {
        JsonBuilder jsonBuilder = new JsonBuilder();
        JSONObject jsonObject = jsonBuilder.addBizType().build();
        JSONObject activeInfo = new JSONObject();
        try {
            String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
            activeInfo.put("realNameEncrypt", SdkBase64.encode(AES.encode(nameEdit.getText().toString(), key)));
            activeInfo.put("identityNoEncrypt", SdkBase64.encode(AES.encode(identityEdit.getTextWithoutSpace(), key)));

            jsonObject.put("activateInfo", activeInfo);
            jsonObject.put("uuid", uuid);
        } catch (JSONException e) {
            ExceptionUtil.handleException(e, "EP0601_P");
        }
        HttpClient.startRequest("real_name_activate.htm", jsonObject, false, ConfirmIDActivity.this, new NetCallback<Object>() {

            @Override
            public void success(FragmentActivity activity, Object result) {
                // 开通成功后设置短密码
                JSONObject jsonObject = new JsonBuilder().build();
                // The short password is the value passed in the "dwspDecode" extra, sent with the
                // encode factor from the top bus.
                LogicUtil.jsonPut(jsonObject, "shortPayPwd", shortPayPwd);
                LogicUtil.jsonPut(jsonObject, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getTopBus()));
                HttpClient.startRequest("set_short_pay_pwd.htm", jsonObject, false, ConfirmIDActivity.this, new NetCallback<Object>() {
                    @Override
                    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
                        // Once activation has succeeded, a failed password step is handled by the
                        // default handling and still ends the flow as a success.
                        super.onUnhandledFail(activity, newBaseResponse);
                        ConfirmIDActivity.this.dispatchEvent(new BaseEvent(BaseEvent.SUCCESS_CODE, "", activity));

                    }

                    @Override
                    public void success(FragmentActivity activity, Object result) {
                        ConfirmIDActivity.this.dispatchEvent(new BaseEvent(BaseEvent.SUCCESS_CODE, "", activity));
                    }
                });
                // This runs right after the password request starts, so the result is tracked as
                // success before that request completes.
                DATrackUtil.trackOperationEvent("threeFactorResult", "threeFactor", "threeFactorCertificate", "success", null);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse newBaseResponse) {
                DATrackUtil.trackOperationEvent("threeFactorResult", "threeFactor", "threeFactorCertificate", "fail", newBaseResponse != null ? newBaseResponse.retdesc : null);
                return super.parseFailureBySelf(newBaseResponse);
            }
        });
    }

    private void dispatchEvent(BaseEvent event) {
        // If no controller is registered under "confirmID", the event is dropped.
        ConfirmIdController controller = (ConfirmIdController) ControllerRouter.getController("confirmID");
        if (controller != null)
            controller.deal(event);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

}

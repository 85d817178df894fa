/*
 * Shows a dialog where the user enters the SMS code for real-name activation. Once the view exists
 * it asks the send button to start sending, and each send request posts the phone to
 * send_phone_auth_code.htm. Confirming posts the code to security_validate.htm, as a protect-SMS
 * item or, without protection, together with the phone. On success it calls the host
 * ConfirmIDActivity's activateRealName and dismisses itself. Its inputs arrive through the
 * argument bundle built by newInstance.
 */
package com.netease.epay.sdk.acid.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.NoSmsFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.FragmentTitleBar;
import com.netease.epay.sdk.base.view.SendSmsButton;
import com.netease.epay.sdk.base.view.SmsErrorTextView;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;

public class ConfirmIdSmsFragment extends SdkFragment implements View.OnClickListener, SendSmsButton.ISendSmsListener {

    private EditText codeEdit;
    private TextView hintText;
    private SmsErrorTextView errorText;
    private SendSmsButton sendSmsButton;
    private Button doneButton;

    private String phone;
    private boolean hadProtect;
    private String buttonText;

    @Override
    public void onClick(View v) {
        // The done button is matched by id, the error text by view identity; other views are
        // ignored.
        if (v.getId() == R.id.btn_done) {
            JSONObject jsonObject = new JsonBuilder().build();
            JSONObject params = new JSONObject();
            try {
                params.put("validContent", codeEdit.getText().toString());
                // With a protected account only the code is sent; otherwise the phone goes with it
                // so the server can match the code to that number.
                if(hadProtect){
                    jsonObject.put("protectSmsValidItem", params);
                }else {
                    params.put("phoneNo", phone);
                    jsonObject.put("phoneMsgValidItem", params);
                }
                jsonObject.put("businessType", "activate");
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0602");
            }
            HttpClient.startRequest("security_validate.htm", jsonObject, false, getActivity(), new NetCallback<Object>() {
                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
                    super.onUnhandledFail(activity, newBaseResponse);
                    // The server's flag tells the button whether the old code is still valid,
                    // which affects its countdown reset.
                    sendSmsButton.resetColdTime(newBaseResponse.flagAuthCodeEffective);
                }

                @Override
                public void success(FragmentActivity activity, Object result) {
                    // Activation only happens when the host is ConfirmIDActivity; the dialog is
                    // dismissed either way.
                    if (getActivity() instanceof ConfirmIDActivity) {
                        ((ConfirmIDActivity) getActivity()).activateRealName();
                    }
                    dismissAllowingStateLoss();
                }
            });
        } else if (v == errorText) {
            // The help dialog includes the service phone number from BaseData.
            NoSmsFragment fragment = NoSmsFragment.getInstance(getString(R.string.epaysdk_acid_no_sms_tips, BaseData.getSerivcePhone()));
            fragment.show(getFragmentManager(), "noSmsFragment");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent.
        View v = inflater.inflate(R.layout.epaysdk_frag_conf_id_sms, null);
        Bundle bundle = getArguments();
        // Keys must match those written in newInstance; without arguments the phone is null and
        // hadProtect is false.
        if (bundle != null) {
            phone = bundle.getString("phone");
            buttonText = bundle.getString("btnString");
            hadProtect = bundle.getBoolean("hadProtect");
        }
        errorText = v.findViewById(R.id.tv_receiving_sms_error);
        codeEdit = v.findViewById(R.id.et_input_sms);
        sendSmsButton = v.findViewById(R.id.btn_send_sms);
        hintText = v.findViewById(R.id.tv_hint);
        hintText.setVisibility(View.VISIBLE);

        doneButton = v.findViewById(R.id.btn_done);
        doneButton.setOnClickListener(this);

        // Without custom text the confirm button falls back to the default "next step" label.
        if(!TextUtils.isEmpty(buttonText)){
            doneButton.setText(buttonText);
        }else{
            doneButton.setText("下一步");
        }
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((FragmentTitleBar) view.findViewById(R.id.ftb)).setCloseListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        errorText.setOnClickListener(this);

        hintText.setText("短信验证码已发至：" + LogicUtil.formatPhoneNumber(phone));
        sendSmsButton.setListener(this);
        // Asks the send button to start sending as soon as the view exists, so the user does not
        // have to tap it first.
        sendSmsButton.sendSms(false);

        // 将验证码输入框与完成按钮绑定
        new EditBindButtonUtil(doneButton).addEditText(codeEdit);
    }

    @Override
    public void sendSms() {
        DATrackUtil.trackEventWithBizType("getVerificationCodeButtonClicked", "threeFactor", "threeFactorCertificate", CoreData.biz.getEpayNetReqVal(false));
        JSONObject jsonObject = new JsonBuilder().build();
        LogicUtil.jsonPut(jsonObject, "phoneNo", phone);
        HttpClient.startRequest("send_phone_auth_code.htm", jsonObject, false, getActivity(), new NetCallback<Object>() {

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse newBaseResponse) {
                super.onUnhandledFail(activity, newBaseResponse);
                //重置计时器
                sendSmsButton.resetColdTime();

            }

            @Override
            public void success(FragmentActivity activity, Object result) {
            }

        });
    }

    /**
     * The bundle keys written here are the ones onCreateView reads; buttonText may be null, in
     * which case the default label is used.
     */
    public static ConfirmIdSmsFragment newInstance(String phone, boolean hadProtect, String buttonText) {
        ConfirmIdSmsFragment fragment = new ConfirmIdSmsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("btnString", buttonText);
        bundle.putBoolean("hadProtect",hadProtect);
        fragment.setArguments(bundle);
        return fragment;
    }
}

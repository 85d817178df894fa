/*
 * Collects a password and hands it, or a user abort, to whichever controller the intent's key
 * names; the screen itself decides nothing about the outcome.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * Takes a six-digit password and reports it to the controller named in the intent.
 */
public class PwdInputActivity extends SdkActivity {
    public static final String EXTRA_CTRL_KEY = "extra_ctrl_key";

    private EditText pwdEdit;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_pwd_input);
        pwdEdit = findViewById(R.id.et_pwd);
        Button done = findViewById(R.id.btn_done);
        // The done button stays disabled until the field holds at least one character.
        new EditBindButtonUtil(done).addEditText(pwdEdit);
        done.setOnClickListener(v -> {
            BaseEvent event = new BaseEvent(BaseEvent.SUCCESS_CODE, "", this);
            // The entered text travels in the event's obj field, with a success code and an empty
            // message.
            event.obj = pwdEdit.getText().toString();
            report(event);
        });
    }

    @Override
    public void back(View view) {
        hideSoftInput();
        // Unlike the base back, this does not finish the screen; the controller gets an abort
        // event and decides.
        report(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
    }

    private void report(BaseEvent event) {
        BaseController controller = ControllerRouter.getController(getIntent().getStringExtra(EXTRA_CTRL_KEY));
        if (controller != null) {
            controller.deal(event);
        } else {
            // When no controller is registered under the key, nothing can take the event, so the
            // screen closes itself.
            finish();
        }
    }
}

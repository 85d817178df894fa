/*
 * Carries a result code, message, optional payload and the reporting activity from a screen to its
 * controller, with isSuccess worked out from the code.
 */
package com.netease.epay.sdk.base.event;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.error.ErrorConstant;

/**
 * What a screen reports to its controller.
 */
public class BaseEvent {
    public static final String SUCCESS_CODE = "000000";

    public String code;
    public String msg;
    public Object obj;
    public FragmentActivity activity;
    public boolean isSuccess;

    public BaseEvent(String code, String msg) {
        this(code, msg, null);
    }

    public BaseEvent(String code, FragmentActivity activity) {
        this(code, null, activity);
    }

    public BaseEvent(ErrorConstant.CUSTOM_CODE customCode, FragmentActivity activity) {
        this(customCode.code, customCode.msg, activity);
    }

    public BaseEvent(String code, String msg, FragmentActivity activity) {
        this.code = code;
        this.msg = msg;
        this.activity = activity;
        // Set once at construction, so changing code later does not update it; only "000000"
        // counts as success, and a null code gives false.
        this.isSuccess = SUCCESS_CODE.equals(code);
    }
}

package com.netease.epay.sdk.together;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;

/**
 * Callback of set_short_pay_pwd.htm: the flow goes on whether or not the password was set.
 */
public abstract class SetPwdNetCallBack extends NetCallback<Object> {

    public SetPwdNetCallBack(FragmentActivity activity) {
    }

    @Override
    public void success(FragmentActivity activity, Object result) {
        goNextStep(true);
    }

    @Override
    public boolean parseFailureBySelf(NewBaseResponse response) {
        goNextStep(false);
        return true;
    }

    protected abstract void goNextStep(boolean isShortPayPwdSetSuccess);
}

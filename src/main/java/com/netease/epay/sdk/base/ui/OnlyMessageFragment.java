/*
 * Builds a one-button alert that cannot be cancelled, from a code and a message that the factories
 * write straight into fields. Clicking the button dismisses the dialog and then passes the
 * original code and message to an optional callback.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.netease.epay.sdk.base.error.ErrorCodeUtil;

/**
 * A message with one button; the button closes it and hands the code and message to the callback.
 */
public class OnlyMessageFragment extends SdkFragment {
    private String code;
    private String msg;
    private String button;
    private IOnlyMessageCallback callback;

    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }

    /**
     * Message only: no code, the default button label and no callback, so the button just closes
     * the dialog.
     */
    public static OnlyMessageFragment getInstance(String msg) {
        return newInstance(null, msg, null, null);
    }

    public static OnlyMessageFragment getInstance(String code, String msg, IOnlyMessageCallback callback) {
        return newInstance(code, msg, null, callback);
    }

    public static OnlyMessageFragment newInstance(String code, String msg, String button, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        fragment.code = code;
        fragment.msg = msg;
        fragment.button = button;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps cannot close it, so the button is the only way to close
        // it.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(ErrorCodeUtil.appendStdCodeIfNeed(code, msg))
                .setPositiveButton(button == null ? "确定" : button, (dialog, which) -> {
                    dismissAllowingStateLoss();
                    if (callback != null) {
                        // The callback gets the raw code and message, not the combined text the
                        // dialog shows.
                        callback.callback(code, msg);
                    }
                })
                .create();
    }
}

/*
 * Builds an alert that cannot be cancelled, from a callback that supplies an optional code, the
 * message and the labels. The text shown is the code and message combined by ErrorCodeUtil, and
 * either button dismisses the dialog before calling back.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.netease.epay.sdk.base.error.ErrorCodeUtil;

/**
 * A message with a left and a right button, each handed to the callback.
 */
public class TwoButtonMessageFragment extends SdkFragment {
    private ITwoBtnFragCallback callback;

    public interface ITwoBtnFragCallback {
        String getCode();

        String getMsg();

        default String getLeft() {
            return "取消";
        }

        /**
         * Unlike the left label, the right one has no default, so every caller must name its
         * action.
         */
        String getRight();

        void leftClick();

        void rightClick();
    }

    public static TwoButtonMessageFragment getInstance(ITwoBtnFragCallback callback) {
        TwoButtonMessageFragment fragment = new TwoButtonMessageFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps are ignored, leaving leftClick or rightClick as the only
        // outcomes.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setMessage(ErrorCodeUtil.appendStdCodeIfNeed(callback.getCode(), callback.getMsg()))
                .setNegativeButton(callback.getLeft(), (dialog, which) -> {
                    dismissAllowingStateLoss();
                    callback.leftClick();
                })
                .setPositiveButton(callback.getRight(), (dialog, which) -> {
                    dismissAllowingStateLoss();
                    callback.rightClick();
                })
                .create();
    }
}

package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * A titled message with a left and a right button, each handed to the callback.
 */
public class TitleMsg2BtnFragment extends SdkFragment {
    private ITitleTwoBtnFragCallback callback;

    public interface ITitleTwoBtnFragCallback {
        String getTitle();

        String getMsg();

        String getLeft();

        String getRight();

        void leftClick();

        void rightClick();
    }

    public static TitleMsg2BtnFragment getInstance(ITitleTwoBtnFragCallback callback) {
        TitleMsg2BtnFragment fragment = new TitleMsg2BtnFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle(callback.getTitle())
                .setMessage(callback.getMsg())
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

/*
 * Shows a dialog with tips that the caller supplies for an SMS code that did not arrive. Its one
 * button only closes the dialog.
 */
package com.netease.epay.sdk.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

/**
 * Help for a user whose SMS code did not arrive.
 */
public class NoSmsFragment extends SdkFragment {
    private static final String KEY_TIPS = "tips";

    public static NoSmsFragment getInstance(String tips) {
        NoSmsFragment fragment = new NoSmsFragment();
        // The tips go in the arguments bundle, not in a field, so they survive the system
        // rebuilding the fragment; with no arguments the dialog has no message.
        Bundle args = new Bundle();
        args.putString(KEY_TIPS, tips);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("收不到验证码？")
                .setMessage(getArguments() == null ? null : getArguments().getString(KEY_TIPS))
                .setPositiveButton("知道了", (dialog, which) -> dismissAllowingStateLoss())
                .create();
    }
}

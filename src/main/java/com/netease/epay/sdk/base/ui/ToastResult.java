/*
 * Wraps a short toast marked with a tick or a cross by outcome. A null context gives a wrapper
 * whose show does nothing, so callers need no check.
 */
package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The short notice at the end of a flow.
 */
public class ToastResult {
    private final Toast toast;

    private ToastResult(Toast toast) {
        this.toast = toast;
    }

    public static ToastResult makeToast(Context context, boolean success, String msg) {
        return new ToastResult(context == null ? null
                : Toast.makeText(context, (success ? "✓ " : "✗ ") + msg, Toast.LENGTH_SHORT));
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }
}

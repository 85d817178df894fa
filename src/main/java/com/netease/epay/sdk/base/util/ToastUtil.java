/*
 * Shows short toasts and does nothing for a null context or null message.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg) {
        if (context != null && msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, int resId) {
        if (context != null) {
            // The resource id becomes text first, which then passes the message check of the
            // string overload.
            show(context, context.getString(resId));
        }
    }
}

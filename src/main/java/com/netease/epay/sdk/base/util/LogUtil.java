/*
 * Writes info and error messages to the platform log under one fixed tag.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "epaysdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

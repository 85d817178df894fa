/*
 * Sends errors to the platform log under one tag; uploadSentry here only logs a warning with the
 * code.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

/**
 * Logs the SDK's internal errors by their EP code.
 */
public class ExceptionUtil {
    private static final String TAG = "epaysdk";

    public static void uploadSentry(String code) {
        Log.w(TAG, "sentry " + code);
    }

    public static void handleException(Exception e, String code) {
        Log.e(TAG, code, e);
    }

    public static void printException(Exception e, String tag) {
        // A null tag falls back to the shared one.
        Log.e(tag == null ? TAG : tag, "", e);
    }
}

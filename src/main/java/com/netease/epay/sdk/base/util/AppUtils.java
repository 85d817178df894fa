package com.netease.epay.sdk.base.util;

import android.content.Context;

public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whether the SDK runs inside the wallet app of its own maker rather than a host app.
     */
    public static boolean isEpayApp(Context context) {
        return context != null && context.getPackageName().startsWith("com.netease.epay");
    }
}

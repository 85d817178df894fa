/*
 * Reads and writes string values in one private preferences file named epaysdk_preferences, which
 * is fetched again on each call.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;

public class SharedPreferencesUtil {
    private static final String NAME = "epaysdk_preferences";

    public static String readString(Context context, String key, String def) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void writeString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

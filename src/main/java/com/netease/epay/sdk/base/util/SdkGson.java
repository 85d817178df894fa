/*
 * Holds one shared Gson instance that every getGson call returns.
 */
package com.netease.epay.sdk.base.util;

import com.google.gson.Gson;

public class SdkGson {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}

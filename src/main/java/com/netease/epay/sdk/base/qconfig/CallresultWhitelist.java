package com.netease.epay.sdk.base.qconfig;

import android.text.TextUtils;

import org.json.JSONArray;

/**
 * The request urls whose results are tracked, from the remote configuration (a JSON array).
 */
public class CallresultWhitelist {
    static final String CONFIG_KEY = "epaysdk_callresult_whitelist";

    public static boolean isUrlInWhitelist(String url) {
        String config = ConfigQuery.getInstance().query(CONFIG_KEY);
        if (TextUtils.isEmpty(config) || url == null) {
            return false;
        }
        try {
            JSONArray urls = new JSONArray(config);
            for (int i = 0; i < urls.length(); i++) {
                if (url.equals(urls.optString(i))) {
                    return true;
                }
            }
        } catch (Exception ignored) {
            // a malformed list tracks nothing
        }
        return false;
    }
}

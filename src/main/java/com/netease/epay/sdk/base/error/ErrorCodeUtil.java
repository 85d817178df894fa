package com.netease.epay.sdk.base.error;

import android.text.TextUtils;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;

import org.json.JSONObject;

public class ErrorCodeUtil {
    static final String GUIDE_LINK_CONFIG = "epaysdk_error_guide_links";

    /**
     * Appends the code to the message, unless the message already holds it.
     */
    public static String appendStdCodeIfNeed(String code, String msg) {
        if (TextUtils.isEmpty(code) || (msg != null && msg.contains(code))) {
            return msg;
        }
        return (msg == null ? "" : msg) + "(" + code + ")";
    }

    /**
     * Appends the guide that the remote configuration gives for the response's code, if any.
     */
    public static void addGuideLinkIfNeed(NewBaseResponse response) {
        String config = ConfigQuery.getInstance().query(GUIDE_LINK_CONFIG);
        if (TextUtils.isEmpty(config) || response.retcode == null) {
            return;
        }
        try {
            String guide = new JSONObject(config).optString(response.retcode);
            if (!TextUtils.isEmpty(guide) && (response.retdesc == null || !response.retdesc.contains(guide))) {
                response.retdesc = (response.retdesc == null ? "" : response.retdesc) + guide;
            }
        } catch (Exception ignored) {
            // a malformed configuration adds no guide
        }
    }
}

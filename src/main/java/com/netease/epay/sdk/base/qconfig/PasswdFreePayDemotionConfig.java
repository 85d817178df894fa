package com.netease.epay.sdk.base.qconfig;

import org.json.JSONObject;

/**
 * The remote switch that stops users from opening password-free pay, with the tip shown instead:
 * a JSON object {"openDemotion": boolean, "openDemotionTips": string} under its config key.
 */
public class PasswdFreePayDemotionConfig {
    static final String CONFIG_KEY = "epaysdk_passwd_free_pay_demotion";

    private final JSONObject config;

    private PasswdFreePayDemotionConfig(JSONObject config) {
        this.config = config;
    }

    public static PasswdFreePayDemotionConfig query() {
        JSONObject config = null;
        try {
            config = new JSONObject(ConfigQuery.getInstance().query(CONFIG_KEY));
        } catch (Exception ignored) {
            // no or malformed config: no demotion
        }
        return new PasswdFreePayDemotionConfig(config == null ? new JSONObject() : config);
    }

    public boolean openDemotion() {
        return config.optBoolean("openDemotion");
    }

    public String getOpenDemotionTips() {
        return config.optString("openDemotionTips");
    }
}

package com.netease.epay.sdk.base.model;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The order and session data one controller works with.
 */
public class CustomerDataBus {
    public String sessionId;
    public String appPlatformId;
    public String orderPlatformId;
    public String orderId;
    /**
     * Requests leave out appMeta and deviceInfo while this is set.
     */
    public boolean useLiteParam = true;
    /**
     * Salt of the keys that encode passwords and identity data for this bus.
     */
    public final String encodeFactor = UUID.randomUUID().toString().replace("-", "");

    public static CustomerDataBus fromJson(JSONObject json) {
        CustomerDataBus bus = new CustomerDataBus();
        if (json != null) {
            bus.sessionId = json.optString("sessionId", null);
            bus.appPlatformId = json.optString("appPlatformId", null);
            bus.orderPlatformId = json.optString("orderPlatformId", null);
            bus.orderId = json.optString("orderId", null);
        }
        return bus;
    }
}

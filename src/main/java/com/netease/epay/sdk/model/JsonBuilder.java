/*
 * Fills a request body with the top bus's session, platform and order ids, plus app meta and
 * device info unless the bus uses lite params. addBizType must be called before build to add
 * bizType. Keys the caller already set are kept.
 */
package com.netease.epay.sdk.model;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * The envelope of every request: the caller's fields, then the top bus's session and order where
 * the caller left them out.
 */
public class JsonBuilder {
    private boolean addBizType;

    public JsonBuilder addBizType() {
        addBizType = true;
        return this;
    }

    public JSONObject build() {
        return build(null);
    }

    public JSONObject build(JSONObject fields) {
        // The passed object is filled and returned, not a copy.
        JSONObject json = fields == null ? new JSONObject() : fields;
        CustomerDataBus bus = ControllerRouter.getTopBus();
        putIfAbsent(json, "sessionId", bus.sessionId);
        putIfAbsent(json, "appPlatformId", bus.appPlatformId);
        putIfAbsent(json, "platformId", bus.orderPlatformId);
        putIfAbsent(json, "orderId", bus.orderId);
        putIfAbsent(json, "useLiteParam", bus.useLiteParam);
        // Example: useLiteParam true leaves appMeta and deviceInfo out unless the caller gave
        // them.
        if (!bus.useLiteParam) {
            putIfAbsent(json, "appMeta", BaseData.getAppMeta());
            putIfAbsent(json, "deviceInfo", BaseData.getDeviceInfo());
        }
        if (addBizType) {
            putIfAbsent(json, "bizType", CoreData.biz.getEpayNetReqVal(false));
        }
        return json;
    }

    private static void putIfAbsent(JSONObject json, String key, Object value) {
        // A key already present, even one from the caller, wins over the bus value.
        if (!json.has(key)) {
            LogicUtil.jsonPut(json, key, value);
        }
    }
}

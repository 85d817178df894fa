package com.netease.epay.sdk.base.network;

import org.json.JSONObject;

/**
 * Builds a request's parameters on the network thread.
 */
public interface IParamsCallback {
    JSONObject getJsonObject();
}

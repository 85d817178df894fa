package com.netease.epay.sdk.base.qconfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's remote configuration: string values by key, as the server hands them over.
 */
public class ConfigQuery {
    private static final ConfigQuery INSTANCE = new ConfigQuery();
    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static ConfigQuery getInstance() {
        return INSTANCE;
    }

    public String query(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}

package com.netease.epay.sdk.base.api;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Services that the host app or a brick provides to the SDK, by their interface.
 */
public class ApiProxyManager {
    private static final ApiProxyManager INSTANCE = new ApiProxyManager();
    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ApiProxyManager get() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T impl) {
        services.put(type, impl);
    }

    public <T> T visit(Class<T> type) {
        return type.cast(services.get(type));
    }
}

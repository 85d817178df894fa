package com.netease.epay.sdk.base.hybrid;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler classes that answer the web pages' calls, by call name.
 */
public class Hybrid {
    private static final ConcurrentHashMap<String, Class<?>> HANDLERS = new ConcurrentHashMap<>();

    public static void addHandlerType(String name, Class<?> handlerClass) {
        HANDLERS.put(name, handlerClass);
    }
}

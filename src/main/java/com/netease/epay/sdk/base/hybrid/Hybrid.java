package com.netease.epay.sdk.base.hybrid;

import android.content.Context;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler classes that answer the web pages' calls, by call name.
 */
public class Hybrid {
    private static final ConcurrentHashMap<String, Class<?>> HANDLERS = new ConcurrentHashMap<>();

    public interface Handler {
        void handle(Context context, JSONObject args);
    }

    public static void addHandlerType(String name, Class<?> handlerClass) {
        HANDLERS.put(name, handlerClass);
    }

    /**
     * Hands a page's call to a new instance of the handler registered for its name; a name with
     * none is dropped.
     */
    public static void dispatch(Context context, String name, JSONObject args) throws ReflectiveOperationException {
        Class<?> type = HANDLERS.get(name);
        if (type != null) {
            ((Handler) type.getDeclaredConstructor().newInstance()).handle(context, args);
        }
    }
}

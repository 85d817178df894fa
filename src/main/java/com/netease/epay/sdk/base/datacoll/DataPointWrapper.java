/*
 * Collects standard keys and free attributes for one tracking point through chained calls.
 */
package com.netease.epay.sdk.base.datacoll;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds one tracking point.
 */
public class DataPointWrapper {
    /**
     * Protected so subclasses can put standard keys directly.
     */
    protected final Map<String, String> point = new HashMap<>();
    private final Map<String, String> attrs = new HashMap<>();

    public DataPointWrapper category(String category) {
        point.put("category", category);
        return this;
    }

    public DataPointWrapper eventId(String eventId) {
        point.put("eventId", eventId);
        return this;
    }

    public DataPointWrapper label(String label) {
        point.put("label", label);
        return this;
    }

    /**
     * Null adds nothing; a key already present takes the new value.
     */
    public DataPointWrapper attrs(Map<String, String> values) {
        if (values != null) {
            attrs.putAll(values);
        }
        return this;
    }

    public DataPointWrapper appendAttrs(String key, String value) {
        attrs.put(key, value);
        return this;
    }

    /**
     * Standard keys are put after the attributes, so they win on a clash: an attribute label=a
     * together with label(b) yields b.
     */
    public Map<String, String> build() {
        Map<String, String> result = new HashMap<>(attrs);
        result.putAll(point);
        return result;
    }
}

package com.netease.epay.sdk.base.datacoll;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tracking points of this run, in order.
 */
public class DataCollect {
    private static final List<Map<String, String>> POINTS = new ArrayList<>();

    public static synchronized void append(Map<String, String> point) {
        POINTS.add(point);
    }
}

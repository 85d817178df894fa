/*
 * Sends reports to DataCollect as tracking points. report copies the values, lets extra override
 * keys with the same name, and then sets category last, so neither can replace it.
 */
package com.netease.epay.sdk.base.nighthawk;

import com.netease.epay.sdk.base.datacoll.DataCollect;

import java.util.HashMap;
import java.util.Map;

/**
 * Records business-health reports beside the tracking points.
 */
public class NightHawkMonitor {
    private static final NightHawkMonitor INSTANCE = new NightHawkMonitor();

    public static NightHawkMonitor getInst() {
        return INSTANCE;
    }

    public void report(NightHawkParams params, Map<String, String> extra) {
        Map<String, String> point = new HashMap<>(params.values);
        if (extra != null) {
            point.putAll(extra);
        }
        point.put("category", "nightHawk");
        DataCollect.append(point);
    }
}

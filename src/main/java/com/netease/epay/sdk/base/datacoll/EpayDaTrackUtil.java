/*
 * Builds a tracking point and appends it to DataCollect; action and target are added after attrs,
 * so they replace entries of those names.
 */
package com.netease.epay.sdk.base.datacoll;

import java.util.Map;

public class EpayDaTrackUtil {
    public static void trackEvent(String category, String eventId, String label, String action, String target, Map<String, String> attrs) {
        DataCollect.append(new DataPointWrapper().category(category).eventId(eventId).label(label).attrs(attrs)
                .appendAttrs("action", action).appendAttrs("target", target).build());
    }
}

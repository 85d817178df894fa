/*
 * Builds tracking points and queues them with DataCollect. Each method starts a
 * SdkDataPointWrapper, which stamps source and the app id, then sets the event id and the method's
 * own fields before build. The methods differ only in which attributes they add.
 */
package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.datacoll.DataCollect;

import java.util.Map;

public class DATrackUtil {

    public static void trackEvent(String eventId, String category, String label, Map<String, String> attrs) {
        DataCollect.append(new SdkDataPointWrapper().eventId(eventId).category(category).label(label).attrs(attrs).build());
    }

    public static void trackEventWithBizType(String eventId, String category, String label, String bizType) {
        DataCollect.append(new SdkDataPointWrapper().eventId(eventId).category(category).label(label)
                .appendAttrs("bizType", bizType).build());
    }

    public static void trackOperationEvent(String eventId, String category, String label, String result, String desc) {
        DataCollect.append(new SdkDataPointWrapper().eventId(eventId).category(category).label(label)
                .appendAttrs("result", result).appendAttrs("resultdesc", desc).build());
    }

    /**
     * Category is fixed to suggestAction, and no label is set.
     */
    public static void trackSuggestActionOccur(String eventId, String code, String msg) {
        DataCollect.append(new SdkDataPointWrapper().eventId(eventId).category("suggestAction")
                .appendAttrs("retcode", code).appendAttrs("retdesc", msg).build());
    }
}

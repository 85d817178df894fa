package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;

/**
 * A tracking point marked as the SDK's, with the host app's id.
 */
public class SdkDataPointWrapper extends DataPointWrapper {
    public SdkDataPointWrapper() {
        point.put("source", "epaysdk");
        point.put("appId", BaseData.appId);
    }
}

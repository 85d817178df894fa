package com.netease.epay.sdk.datac;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.datac.soldier.Watch;

/**
 * A report builder that marks the report as the SDK's, with the host app's id.
 */
public class SWBuilder extends Watch.Builder {
    public SWBuilder() {
        LogicUtil.jsonPut(json, "source", "epaysdk");
        LogicUtil.jsonPut(json, "appId", BaseData.appId);
    }
}

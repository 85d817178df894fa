/*
 * Connects the OCR kit's network and analytics hooks to the SDK. call wraps the given parameter
 * map in JSON, tags it with callChannel "EPAYSDK" and sends it through HttpClient. dataCollect
 * forwards an analytics point to DataCollect with a fixed bizType attribute added.
 */
package com.netease.epay.sdk.face.net;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.open.BizNetCaller;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.Map;

import org.json.JSONObject;

public class OcrBillRequest implements BizNetCaller {
    @Override
    public void call(FragmentActivity act, String url, Map paramMap) {
        JSONObject reqParam = new JSONObject();
        // A JSONObject is built from a non-empty map; otherwise reqParam stays empty.
        if (paramMap != null && paramMap.size() > 0) {
            reqParam = new JSONObject(paramMap);
        }
        LogicUtil.jsonPut(reqParam, "callChannel", "EPAYSDK");
        JSONObject data = new JsonBuilder().build(reqParam);
        // The success callback is empty, so the response is never handed back to the OCR kit.
        // Sending is all this method does.
        HttpClient.startRequest(url, data, false, act, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity act, Object result) {

            }
        }, false);

    }

    @Override
    public void dataCollect(String category, String eventId, String label, Map<String, String> extParams) {
        DataPointWrapper dataPointWrapper = new SdkDataPointWrapper();
        // appendAttrs runs after attrs, so the fixed bizType is added on top of whatever extParams
        // carried.
        dataPointWrapper.category(category).eventId(eventId).label(label).attrs(extParams).appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(dataPointWrapper.build());
    }
}

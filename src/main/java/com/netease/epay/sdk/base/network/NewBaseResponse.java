/*
 * One server answer: retcode and retdesc, the result that the callback parsed, and flags read from
 * the same JSON body. The two-argument constructor builds local answers such as the network
 * failure, whose other fields keep their defaults.
 */
package com.netease.epay.sdk.base.network;

import com.netease.epay.sdk.base.event.BaseEvent;

import org.json.JSONObject;

/**
 * One answer of the payment server: its code and message beside the parsed result.
 */
public class NewBaseResponse<T> {
    public String retcode;
    public String retdesc;
    public T result;
    public String extraH5Data;
    public String clientRequestId;
    public String serverRequestId;
    public String quickPayId;
    public boolean allowSwitchVerifyItem2FaceDetect;
    public boolean flagAuthCodeEffective;
    public RiskType riskType;

    /**
     * Only the code and message are set; result, ids and flags stay null or false.
     */
    public NewBaseResponse(String retcode, String retdesc) {
        this.retcode = retcode;
        this.retdesc = retdesc;
    }

    /**
     * Reads the common fields of an answer.
     */
    public NewBaseResponse(JSONObject body, T result) {
        // optString without a fallback turns an absent key into "" rather than null.
        this(body.optString("retcode"), body.optString("retdesc"));
        this.result = result;
        // The null fallback keeps absent ids null, which lets HttpClient fill in its own
        // clientRequestId.
        extraH5Data = body.optString("extraH5Data", null);
        clientRequestId = body.optString("clientRequestId", null);
        serverRequestId = body.optString("serverRequestId", null);
        // Both flags are false when the key is absent or not a boolean.
        allowSwitchVerifyItem2FaceDetect = body.optBoolean("allowSwitchVerifyItem2FaceDetect");
        flagAuthCodeEffective = body.optBoolean("flagAuthCodeEffective");
        // riskType stays null unless the body holds a riskType object.
        JSONObject risk = body.optJSONObject("riskType");
        if (risk != null) {
            riskType = new RiskType();
            riskType.faceType = risk.optString("faceType", null);
        }
    }

    /**
     * A null retcode compares unequal, so it gives false rather than throwing.
     */
    public boolean isSuccess() {
        return BaseEvent.SUCCESS_CODE.equals(retcode);
    }

    @Override
    public String toString() {
        // E.g. "FC0002:" followed by the network message.
        return retcode + ":" + retdesc;
    }

    public static class RiskType {
        public String faceType;
    }
}

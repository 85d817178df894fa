package com.netease.epay.sdk.base.core;

/**
 * The kind of business the current flow serves, as the server knows it.
 */
public class BizType {
    private final int type;
    private final String netReqVal;

    public BizType(int type, String netReqVal) {
        this.type = type;
        this.netReqVal = netReqVal;
    }

    public int type() {
        return type;
    }

    public String getEpayNetReqVal(boolean lite) {
        return netReqVal;
    }
}

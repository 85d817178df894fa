/*
 * Stand-in for the SenseTime interactive-liveness SDK: the online check's request information.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

public class CloudInfo {
    private String mRequestId;

    public String getRequestId() {
        return mRequestId;
    }
}

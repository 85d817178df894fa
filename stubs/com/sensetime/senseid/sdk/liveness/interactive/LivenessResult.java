/*
 * Stand-in for the SenseTime interactive-liveness SDK: the result handed to the listener.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.List;

public class LivenessResult {
    private final ResultCode mResultCode;
    private SignedObject mProtobufData;
    private List<VerifiedFrame> mFrameList;
    private List<SignedObject> mCroppedImages;

    LivenessResult(ResultCode resultCode) {
        mResultCode = resultCode;
    }

    public ResultCode getResultCode() {
        return mResultCode;
    }

    public SignedObject getProtobufData() {
        return mProtobufData;
    }

    public List<VerifiedFrame> getFrameList() {
        return mFrameList;
    }

    public List<SignedObject> getCroppedImages() {
        return mCroppedImages;
    }
}

/*
 * Stand-in for the SenseTime interactive-liveness SDK: which parts of the face are covered
 * (status 2 means covered).
 */
package com.sensetime.senseid.sdk.liveness.interactive;

public class FaceOcclusion {
    private int mBrow;
    private int mEye;
    private int mNose;
    private int mMouth;

    public boolean isOcclusion() {
        return mBrow == 2 || mEye == 2 || mNose == 2 || mMouth == 2;
    }

    public int getBrowOcclusionStatus() {
        return mBrow;
    }

    public int getEyeOcclusionStatus() {
        return mEye;
    }

    public int getNoseOcclusionStatus() {
        return mNose;
    }

    public int getMouthOcclusionStatus() {
        return mMouth;
    }
}

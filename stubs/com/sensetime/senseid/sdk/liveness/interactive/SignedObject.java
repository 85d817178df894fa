/*
 * Stand-in for the SenseTime interactive-liveness SDK: signed data produced by the engine.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

public class SignedObject {
    private byte[] mContent;
    private String mSignature;

    public byte[] getContent() {
        return mContent;
    }

    public String getSignature() {
        return mSignature;
    }
}

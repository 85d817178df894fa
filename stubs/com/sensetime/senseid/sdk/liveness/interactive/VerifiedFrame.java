/*
 * Stand-in for the SenseTime interactive-liveness SDK: one selected frame.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

public class VerifiedFrame {
    private SignedObject mImage;

    public SignedObject getImage() {
        return mImage;
    }
}

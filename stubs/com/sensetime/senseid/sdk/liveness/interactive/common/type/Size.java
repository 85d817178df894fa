/*
 * Stand-in for the SenseTime interactive-liveness SDK: a frame size.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public class Size {
    private final int mWidth;
    private final int mHeight;

    public Size(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}

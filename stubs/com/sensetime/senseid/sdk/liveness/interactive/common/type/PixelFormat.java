/*
 * Stand-in for the SenseTime interactive-liveness SDK: image formats of the frames fed in.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.type;

public enum PixelFormat {
    NV21
}

package com.netease.epay.brick.stface.camera;

/**
 * Told when the camera cannot be opened or fails while previewing.
 */
public interface OnCameraErrorCallback {

    void onCameraError();
}

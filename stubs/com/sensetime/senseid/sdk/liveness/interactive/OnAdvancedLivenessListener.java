/*
 * Stand-in for the SenseTime interactive-liveness SDK: the listener the app implements.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

public interface OnAdvancedLivenessListener {
    void onInitialized();

    void onOnlineCheckBegin();

    void onAligned();

    void onMotionSet(int index, int motion);

    void onStatusUpdate(int status, FaceOcclusion occlusion, int aligningFacePosition, int aligningLight);

    void onFailure(LivenessResult result, CloudInfo cloudInfo);

    void onSuccess(LivenessResult result, CloudInfo cloudInfo);
}

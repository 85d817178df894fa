/*
 * Stand-in for the SenseTime interactive-liveness SDK (a vendor library with a native engine and a
 * licence check), with only the members the app calls. The licence check stays in force: no
 * licence is accepted, so init always ends in a licence failure, reported asynchronously on the
 * main thread as the real engine reports its results.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.io.File;

public final class InteractiveLivenessApi {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static OnAdvancedLivenessListener sListener;

    private InteractiveLivenessApi() {
    }

    public static void init(Context context, String licensePath, String detectionModelPath, String alignmentModelPath,
                            String qualityModelPath, String frameSelectorModelPath, final OnAdvancedLivenessListener listener) {
        sListener = listener;
        // Any licence file is refused; a missing one is reported as such.
        boolean licenseFound = licensePath != null && new File(licensePath).exists();
        final LivenessResult result = new LivenessResult(licenseFound
                ? ResultCode.STID_E_LICENSE_INVALID : ResultCode.STID_E_LICENSE_FILE_NOT_FOUND);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // A released engine reports nothing.
                if (sListener == listener) {
                    sListener = null;
                    listener.onFailure(result, null);
                }
            }
        });
    }

    public static void setDetectTimeout(int timeout) {
    }

    /** Without an accepted licence the engine never runs, so starting it has no effect. */
    public static void start(int[] sequence, int difficulty) {
    }

    public static void stop() {
    }

    public static void release() {
        sListener = null;
    }

    public static void inputData(byte[] image, PixelFormat format, Size size, Rect rect, boolean frontCamera,
                                 int rotation, BoundInfo boundInfo) {
    }
}

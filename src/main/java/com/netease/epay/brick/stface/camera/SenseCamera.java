/*
 * Finds the first camera whose facing matches the builder's, opens it, asks for an NV21 preview at
 * the requested size and previews into a surface. start() records the size the driver reports back
 * and the sensor orientation, which getPreviewSize and getRotationDegrees return for mapping
 * coordinates. Each frame goes to whatever callback is set when that frame arrives, so the
 * callback may be set before or after start. stop() only halts the preview, while release() also
 * frees the camera and clears the reference.
 */
package com.netease.epay.brick.stface.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Size;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera of the requested facing, previews into a surface and hands NV21 frames to a
 * preview callback.
 */
public class SenseCamera {
    private final int mFacing;
    private final int mRequestedWidth;
    private final int mRequestedHeight;
    /**
     * Null before start and after release; stop and release check it before touching the camera.
     */
    private Camera mCamera;
    private Size mPreviewSize;
    /**
     * The raw sensor orientation, not the display rotation set below; SenseCameraPreview uses it
     * to tell whether width and height swap on screen.
     */
    private int mRotationDegrees;
    private Camera.PreviewCallback mPreviewCallback;

    private SenseCamera(Builder builder) {
        mFacing = builder.mFacing;
        mRequestedWidth = builder.mWidth;
        mRequestedHeight = builder.mHeight;
    }

    public void start(SurfaceHolder holder) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        // Takes the lowest-numbered camera with the wanted facing, and the break leaves info
        // holding that camera's data, which the orientation lines below rely on.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mFacing) {
                id = i;
                break;
            }
        }
        if (id < 0) {
            throw new IOException("no camera with facing " + mFacing);
        }
        // Camera.open reports failure as a RuntimeException; wrapping it lets callers such as
        // SenseCameraPreview catch every start failure as one IOException.
        try {
            mCamera = Camera.open(id);
        } catch (RuntimeException e) {
            throw new IOException(e);
        }
        Camera.Parameters parameters = mCamera.getParameters();
        // The size is read back below rather than taken from this request.
        parameters.setPreviewSize(mRequestedWidth, mRequestedHeight);
        parameters.setPreviewFormat(ImageFormat.NV21);
        mCamera.setParameters(parameters);
        Camera.Size size = mCamera.getParameters().getPreviewSize();
        mPreviewSize = new Size(size.width, size.height);
        // For example, a front camera with orientation 270 keeps 270 here but gets display
        // orientation (360 - 270) % 360 = 90, while a back camera at 90 keeps 90 for both.
        mRotationDegrees = info.orientation;
        // A front camera's preview is mirrored, so its display turns the other way.
        mCamera.setDisplayOrientation(mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - info.orientation) % 360 : info.orientation);
        mCamera.setPreviewDisplay(holder);
        // The wrapper reads mPreviewCallback on every frame, so replacing the callback later needs
        // no new registration with the camera.
        mCamera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (mPreviewCallback != null) {
                    mPreviewCallback.onPreviewFrame(data, camera);
                }
            }
        });
        mCamera.startPreview();
    }

    /**
     * Removes the frame callback before stopping, so no frame is delivered during or after the
     * stop; the camera stays open.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
        }
    }

    /**
     * A second call does nothing because mCamera is nulled after the first release.
     */
    public void release() {
        stop();
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Null until the camera has started.
     */
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getRotationDegrees() {
        return mRotationDegrees;
    }

    public void setOnPreviewFrameCallback(Camera.PreviewCallback callback) {
        mPreviewCallback = callback;
    }

    /**
     * Defaults to the front camera at 640 by 480.
     */
    public static class Builder {
        private int mFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int mWidth = 640;
        private int mHeight = 480;

        public Builder(Context context) {
        }

        public Builder setFacing(int facing) {
            mFacing = facing;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(this);
        }
    }
}

/*
 * Hosts a SurfaceView that fills the group and starts the SenseCamera only once a start request is
 * pending and the surface exists; whichever of start() and surfaceCreated comes second triggers
 * startIfReady. A failed start releases the camera and tells the OnCameraErrorCallback. The
 * convert methods scale view coordinates into camera picture coordinates by one factor: the
 * preview width, or its height when the sensor turns by 90 or 270 degrees, divided by the view
 * width.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.netease.epay.brick.stface.camera.OnCameraErrorCallback;
import com.netease.epay.brick.stface.camera.SenseCamera;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.io.IOException;

/**
 * Shows a SenseCamera's preview. The camera starts once both start() was called and the surface
 * exists, and maps view coordinates onto the camera picture.
 */
public class SenseCameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final SurfaceView mSurfaceView;
    private SenseCamera mCamera;
    /**
     * True from start() until the camera starts successfully or release() runs.
     */
    private boolean mStartRequested;
    /**
     * Follows the surface lifecycle so the camera is started only against a live surface.
     */
    private boolean mSurfaceAvailable;
    private OnCameraErrorCallback mErrorCallback;

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView);
    }

    public void setOnCameraErrorCallback(OnCameraErrorCallback callback) {
        mErrorCallback = callback;
    }

    public void start(SenseCamera camera) {
        mCamera = camera;
        // A null camera clears any pending request, so nothing will start.
        mStartRequested = camera != null;
        startIfReady();
    }

    /**
     * Keeps the camera open and the reference held; only release frees it.
     */
    public void stop() {
        if (mCamera != null) {
            mCamera.stop();
        }
    }

    public void release() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        mStartRequested = false;
    }

    /**
     * On success the pending request is cleared; on IOException the camera is released and the
     * error callback, if set, is told.
     */
    private void startIfReady() {
        if (mStartRequested && mSurfaceAvailable) {
            try {
                mCamera.start(mSurfaceView.getHolder());
                mStartRequested = false;
            } catch (IOException e) {
                mCamera.release();
                if (mErrorCallback != null) {
                    mErrorCallback.onCameraError();
                }
            }
        }
    }

    /**
     * Example: a 640 by 480 preview with rotation 90 in a view 960 pixels wide gives scale 480 /
     * 960 = 0.5, so left 200 becomes 100; each edge is truncated toward zero by the int cast.
     */
    public Rect convertViewRectToPicture(Rect rect) {
        float scale = pictureScale();
        return new Rect((int) (rect.left * scale), (int) (rect.top * scale),
                (int) (rect.right * scale), (int) (rect.bottom * scale));
    }

    /**
     * Centre and radius take the same factor, so the circle keeps its shape in picture
     * coordinates.
     */
    public BoundInfo convertBoundInfoToPicture(BoundInfo boundInfo) {
        float scale = pictureScale();
        return new BoundInfo((int) (boundInfo.getX() * scale), (int) (boundInfo.getY() * scale),
                (int) (boundInfo.getRadius() * scale));
    }

    /**
     * The view shows the picture turned upright and stretched to the view's width, so one scale
     * serves both axes.
     */
    private float pictureScale() {
        Size size = mCamera == null ? null : mCamera.getPreviewSize();
        // Before the camera has started or layout has given a width, the scale is 1 and
        // coordinates pass through unchanged; the width check also avoids dividing by zero.
        if (size == null || getWidth() == 0) {
            return 1f;
        }
        // At 90 or 270 degrees the picture's height lies across the screen, so it is the side
        // matched against the view width.
        boolean upright = mCamera.getRotationDegrees() % 180 != 0;
        return (float) (upright ? size.getHeight() : size.getWidth()) / getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The surface fills the whole group whatever the preview's aspect ratio.
        mSurfaceView.layout(0, 0, r - l, b - t);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // No camera call is made here.
        mSurfaceAvailable = false;
    }
}

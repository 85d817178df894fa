/*
 * Base for face-liveness screens. It makes the status bar transparent, binds the camera preview on
 * resume, and releases the liveness API, media player and camera on pause. Preview frames go to
 * InteractiveLivenessApi only after a subclass sets mStartInputData and only while the overlay
 * reports mask bounds. Motion codes 0 to 3 map to tag and description strings. Subclasses must
 * create the preview, camera and overlay before onResume and supply the exit methods.
 */
package com.netease.epay.brick.stface;

import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.camera.OnCameraErrorCallback;
import com.netease.epay.brick.stface.camera.SenseCamera;
import com.netease.epay.brick.stface.fragment.MotionStepControlFragment;
import com.netease.epay.brick.stface.type.StepBean;
import com.netease.epay.brick.stface.util.MediaController;
import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.netease.epay.brick.stface.view.AbstractOverlayView;
import com.netease.epay.brick.stface.view.SenseCameraPreview;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractCommonMotionLivingActivity extends FragmentActivity implements Camera.PreviewCallback, OnCameraErrorCallback {

    protected final List<StepBean> mCurrentStepBeans = new ArrayList<StepBean>();

    protected boolean mIsVoiceOn = true;
    /**
     * Default difficulty level is 2.
     */
    protected int mDifficulty  = 2;
    protected int[] mSequences = new int[]{};
    /**
     * -1 means no motion step has started yet.
     */
    protected int  mCurrentMotionIndex = -1;

    /**
     * Gate read by onPreviewFrame. Subclasses set it to start feeding frames, and onPause clears
     * it.
     */
    protected boolean mStartInputData = false;
    protected boolean mMotionDetecting;
    protected TextView mTipsView           = null;
    protected AbstractOverlayView mOverlayView = null;
    protected SenseCameraPreview mCameraPreviewView = null;
    protected SenseCamera mSenseCamera = null;
    protected MotionStepControlFragment mMotionStepControlFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the layout extends behind a fully transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0及以上修改状态栏为全透明
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
        }

        // On Marshmallow and later the translucent navigation flag is also cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any Exception here, including one from a view or camera a subclass has not set, ends the
        // screen with the camera error code.
        try {
            mCameraPreviewView.setOnCameraErrorCallback(this);
            mCameraPreviewView.start(mSenseCamera);
            mSenseCamera.setOnPreviewFrameCallback(this);
        } catch (Exception e) {
            this.failExit(Constants.ERROR_CAMERA_FAIL, Constants.ERROR_CAMERA_DESC);
        }
    }

    @Override
    protected void onPause() {
        // Cleared before the releases so frames arriving during teardown are not passed to the
        // released API.
        mStartInputData = false;
        InteractiveLivenessApi.release();
        MediaController.getInstance().release();
        mCameraPreviewView.stop();
        mCameraPreviewView.release();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!mStartInputData) {
            return;
        }

        // The whole preview view, converted to picture coordinates, becomes the region passed with
        // each frame.
        int width = mCameraPreviewView.getWidth();
        int height = mCameraPreviewView.getHeight();

        Rect rectOfCamera = new Rect(0, 0, width, height);
        Rect rectOfPicture = mCameraPreviewView.convertViewRectToPicture(rectOfCamera);
        Rect maskBound = mOverlayView.getMaskBounds();
        // Frames are skipped while the overlay has no mask bounds.
        if (maskBound != null) {
            int widthOfPreview = mSenseCamera.getPreviewSize().getWidth();
            int heightOfPreview = mSenseCamera.getPreviewSize().getHeight();

            // The third value is three-eighths of the mask width in integer math. Example: a 400
            // px wide mask gives 1200 / 8 = 150.
            BoundInfo boundInfoOfView = new BoundInfo(
                    maskBound.centerX(),
                    maskBound.centerY(),
                    maskBound.width() * 3 / 8
            );
            BoundInfo boundInfoOfPicture = mCameraPreviewView.convertBoundInfoToPicture(boundInfoOfView);
            // Frames are declared as NV21 at the camera preview size, with the camera's rotation.
            InteractiveLivenessApi.inputData(data, PixelFormat.NV21,
                    new Size(widthOfPreview, heightOfPreview),
                    rectOfPicture, true, mSenseCamera.getRotationDegrees(),
                    boundInfoOfPicture);
        }
    }

    @Override
    public void onCameraError() {
        this.failExit(Constants.ERROR_CAMERA_FAIL, Constants.ERROR_CAMERA_DESC);
    }

    /**
     * Codes 0 to 3 are blink, mouth, yaw and nod. Any other code returns null;
     * getMotionDescription below uses the same mapping.
     */
    protected String getMotionName(int motion) {
        String tag = null;
        switch (motion) {
            case 0:
                tag = getResources().getString(R.string.epaystface_common_blink_tag);
                break;
            case 1:
                tag = getResources().getString(R.string.epaystface_common_mouth_tag);
                break;
            case 2:
                tag = getResources().getString(R.string.epaystface_common_yaw_tag);
                break;
            case 3:
                tag = getResources().getString(R.string.epaystface_common_nod_tag);
                break;
            default:
                break;
        }
        return tag;
    }

    @Nullable
    protected String getMotionDescription(int motion) {
        String mDescription = null;
        switch (motion) {
            case 0:
                mDescription = getResources().getString(R.string.epaystface_common_blink_description);
                break;
            case 1:
                mDescription = getResources().getString(R.string.epaystface_common_mouth_description);
                break;
            case 2:
                mDescription = getResources().getString(R.string.epaystface_common_yaw_description);
                break;
            case 3:
                mDescription = getResources().getString(R.string.epaystface_common_nod_description);
                break;
            default:
                break;
        }
        return mDescription;
    }

    protected String getMapErrorNotice(ResultCode resultCode) {
        return ResultCodeUtil.getMapErrorNotice(this, resultCode);
    }

    protected String getRealErrorNotice(ResultCode resultCode) {
        return ResultCodeUtil.getRealErrorNotice(this, resultCode);
    }

    /**
     * Subclasses end the screen with an error code and message; used here for camera failures.
     */
    public abstract void failExit(String code, String message);

    public abstract void failWithResultCode(ResultCode resultCode, String message);

    public abstract void successExit(String message, byte[] bytes, String ocrResult, List<byte[]> list);

}

/*
 * Runs an interactive face-liveness check and turns its outcome into a success hand-off, a retry
 * or an exit. onCreate reads difficulty, motion sequence and timeout from the intent, builds one
 * step entry per motion, sizes the preview and initialises the liveness API with
 * mLivenessListener. It then starts detection with no motion sequence. The listener's onAligned
 * restarts detection with mSequences, and later callbacks drive the tips, step list and voice
 * prompts. Results go to successExit or failWithResultCode, which shows dialogs guarded by
 * mDialogShowFlag. Subclasses supply the three-argument dataCollect and finishFace.
 */
package com.netease.epay.brick.stface;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.stface.camera.SenseCamera;
import com.netease.epay.brick.stface.fragment.MotionStepControlFragment;
import com.netease.epay.brick.stface.type.StepBean;
import com.netease.epay.brick.stface.util.JsonUtils;
import com.netease.epay.brick.stface.util.LicenseUtil;
import com.netease.epay.brick.stface.util.MediaController;
import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.netease.epay.brick.stface.util.SdkBase64;
import com.netease.epay.brick.stface.view.FaceDialogWrapper;
import com.sensetime.senseid.sdk.liveness.interactive.CloudInfo;
import com.sensetime.senseid.sdk.liveness.interactive.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi;
import com.sensetime.senseid.sdk.liveness.interactive.LivenessResult;
import com.sensetime.senseid.sdk.liveness.interactive.OnAdvancedLivenessListener;
import com.sensetime.senseid.sdk.liveness.interactive.VerifiedFrame;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活体动作组合检测
 */
public abstract class MotionLivenessActivity extends AbstractCommonMotionLivingActivity {

    /**
     * Created at the end of onCreate and used for the back-press, retry and single-button dialogs,
     * so no dialog can be shown before onCreate finishes.
     */
    public FaceDialogWrapper mDialogHolder;
    /**
     * True while a back-press or failure dialog is up; while set, further back presses and
     * failures show no new dialog. The retry and continue paths reset it to false.
     */
    protected boolean mDialogShowFlag;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epaystface_activity_liveness_motion);

        // If the intent lacks the extras, difficulty defaults to 2 and the timeout to the
        // constant. With no intent at all, mDifficulty keeps the value it already had.
        int[] sequences = null;
        int detectionTime = Constants.DEFAULT_DETECT_TIME_OUT;
        Intent intent = getIntent();
        if (intent != null) {
            mDifficulty = intent.getIntExtra(Constants.EXTRA_DIFFICULTY, 2);
            sequences = intent.getIntArrayExtra(Constants.EXTRA_SEQUENCES);
            detectionTime = intent.getIntExtra(Constants.EXTRA_DETECT_TIMEOUT, Constants.DEFAULT_DETECT_TIME_OUT);
        }
        // A missing or empty array keeps the inherited mSequences. Each motion gets one STEP_UNDO
        // bean, so sequences {0,2} give two beans.
        if (sequences != null && sequences.length > 0) {
            mSequences = sequences;
        }
        for (int sequence : mSequences) {
            mCurrentStepBeans.add(new StepBean(getMotionName(sequence), StepBean.StepState.STEP_UNDO));
        }

        View backView = findViewById(R.id.btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        final View voiceView = findViewById(R.id.btn_voice);
        voiceView.setBackgroundResource(mIsVoiceOn ? R.drawable.epaystface_icon_sound_on : R.drawable.epaystface_icon_sound_off);
        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsVoiceOn = !mIsVoiceOn;
                voiceView.setBackgroundResource(mIsVoiceOn ? R.drawable.epaystface_icon_sound_on : R.drawable.epaystface_icon_sound_off);
                // Switching voice on replays the prompt for the current motion only when a motion
                // is active. After rebegin the index is -1, so the else branch just releases
                // audio, as it does when voice is switched off.
                if (mIsVoiceOn && mCurrentMotionIndex >= 0 && mCurrentMotionIndex < mSequences.length) {
                    MediaController.getInstance().playNotice(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
                } else {
                    MediaController.getInstance().release();
                }
            }
        });
        mTipsView = findViewById(R.id.tips);

        mOverlayView = findViewById(R.id.overlay_interactive);
        mCameraPreviewView = findViewById(R.id.camera_preview);
        // Both the overlay and the camera preview get the screen width and a 4:3 height, matching
        // the 640x480 preview requested below.
        setPreviewSet(mOverlayView);
        setPreviewSet(mCameraPreviewView);

        // The fragment shares mCurrentStepBeans, so later updateMotionStep and resetMotionStep
        // calls act on the beans built above.
        mMotionStepControlFragment = MotionStepControlFragment.newInstance();
        mMotionStepControlFragment.addMotionStepBeans(mCurrentStepBeans);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_motion_steps, mMotionStepControlFragment, "MotionStep");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.commitAllowingStateLoss();

        // Listener callbacks begin with onInitialized, which sets mStartInputData to true.
        InteractiveLivenessApi.init(this, LicenseUtil.livenessLicPath, LicenseUtil.detectModelPath, LicenseUtil.alignModelPath,
                null, LicenseUtil.frameModelPath, mLivenessListener);

        InteractiveLivenessApi.setDetectTimeout(detectionTime);

        // This first start passes no motion sequence. Motions are started only when onAligned
        // calls start again with mSequences.
        InteractiveLivenessApi.start(null, mDifficulty);

        mSenseCamera = new SenseCamera.Builder(this).setFacing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .setRequestedPreviewSize(640, 480).build();
        // Stays false until onInitialized or rebegin sets it to true.
        mStartInputData = false;
        mDialogHolder = new FaceDialogWrapper(this);
        dataCollect("enter", null);
    }

    private OnAdvancedLivenessListener mLivenessListener = new OnAdvancedLivenessListener() {

        // Time of the last tip actually written, used to throttle onStatusUpdate.
        private long mLastStatusUpdateTime;

        @Override
        public void onInitialized() {
            mStartInputData = true;

            Map<String, String> initFaceDetectResult = new HashMap<>();
            initFaceDetectResult.put("result", "success");
            dataCollect("initFaceDetectResult", initFaceDetectResult);
        }

        @Override
        public void onOnlineCheckBegin() {
            // Once the online check begins, input stops and any prompt audio is released.
            mStartInputData = false;
            if (mIsVoiceOn) {
                MediaController.getInstance().release();
            }
        }

        @Override
        public void onAligned() {
            // The mask turns yellow once the face is aligned; rebegin sets it back to light gray.
            mOverlayView.setMaskPathColor(
                    mOverlayView.getResources().getColor(R.color.epaystface_common_interaction_ginger_yellow));
            mTipsView.setText(null);
            InteractiveLivenessApi.start(mSequences, mDifficulty);
        }

        @Override
        public void onMotionSet(final int index, int motion) {
            // The API reports the motion index. Index 2 marks step 2 current and step 1 completed,
            // while index 0 only marks step 0 current.
            mCurrentMotionIndex = index;
            mMotionStepControlFragment.updateMotionStep(mCurrentMotionIndex, StepBean.StepState.STEP_CURRENT);
            if (mCurrentMotionIndex > 0) {
                mMotionStepControlFragment.updateMotionStep(mCurrentMotionIndex - 1, StepBean.StepState.STEP_COMPLETED);
            }
            mTipsView.setText(getMotionDescription(mSequences[mCurrentMotionIndex]));
            // Setting this disables the 300 ms throttle in onStatusUpdate and makes a status of 0
            // show the motion description.
            mMotionDetecting = true;
            if (mIsVoiceOn) {
                MediaController.getInstance().playNotice(MotionLivenessActivity.this, mSequences[mCurrentMotionIndex]);
            }
        }

        @Override
        public void onStatusUpdate(int status, FaceOcclusion occlusion, int aligningFacePosition, int aligningLight) {
            // throttle tip updates to every 300ms unless detecting a motion or the face is in a normal state
            if (mMotionDetecting || SystemClock.elapsedRealtime() - mLastStatusUpdateTime >= 300
                    || status == 0) {
                // Checks run in a fixed priority: face position (-1 too close, 1 too far), status
                // 2, light (-1 dark, 1 bright), occlusion, status 0, and otherwise the
                // tracking-missed tip. Only the first match is shown.
                if (aligningFacePosition == -1) {
                    mTipsView.setText(R.string.epaystface_common_face_too_close);
                } else if (aligningFacePosition == 1) {
                    mTipsView.setText(R.string.epaystface_common_face_too_far);
                } else if (status == 2) {
                    mTipsView.setText(R.string.epaystface_common_tracking_missed);
                } else if (aligningLight == -1) {
                    mTipsView.setText(R.string.epaystface_common_face_light_dark_align);
                } else if (aligningLight == 1) {
                    mTipsView.setText(R.string.epaystface_common_face_light_bright_align);
                } else if (occlusion != null
                        && occlusion.isOcclusion()) {
                    // Lists only the parts whose status is 2, joined with "、". Eye and mouth
                    // covered gives "eye、mouth" inside the face-covered format string.
                    StringBuffer sb = new StringBuffer();
                    boolean hasCoveredPart = false;
                    if (occlusion.getBrowOcclusionStatus() == 2) {
                        sb.append(getString(R.string.epaystface_common_covered_brow));
                        hasCoveredPart = true;
                    }
                    if (occlusion.getEyeOcclusionStatus() == 2) {
                        sb.append(hasCoveredPart ? "、" : "");
                        sb.append(getString(R.string.epaystface_common_covered_eye));
                        hasCoveredPart = true;
                    }
                    if (occlusion.getNoseOcclusionStatus() == 2) {
                        sb.append(hasCoveredPart ? "、" : "");
                        sb.append(getString(R.string.epaystface_common_covered_nose));
                        hasCoveredPart = true;
                    }
                    if (occlusion.getMouthOcclusionStatus() == 2) {
                        sb.append(hasCoveredPart ? "、" : "");
                        sb.append(getString(R.string.epaystface_common_covered_mouth));
                    }
                    mTipsView.setText(getString(R.string.epaystface_common_face_covered, sb.toString()));
                } else if (status == 0) {
                    mTipsView.setText(mMotionDetecting ? getMotionDescription(mSequences[mCurrentMotionIndex]) :
                            getString(R.string.epaystface_common_detecting));
                } else {
                    mTipsView.setText(R.string.epaystface_common_tracking_missed);
                }
                // Updated only when a tip was written, so skipped calls do not push the throttle
                // window forward.
                mLastStatusUpdateTime = SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onFailure(LivenessResult livenessResult, CloudInfo cloudInfo) {
            // A null result or cloud info passes null on to failWithResultCode instead of failing
            // here.
            mStartInputData = false;
            ResultCode errCode = livenessResult != null ? livenessResult.getResultCode() : null;
            String requestId = cloudInfo != null ? cloudInfo.getRequestId() : null;
            failWithResultCode(errCode, requestId);
        }

        @Override
        public void onSuccess(LivenessResult livenessResult, CloudInfo cloudInfo) {
            mStartInputData = false;
            String requestId = cloudInfo != null ? cloudInfo.getRequestId() : null;
            if (livenessResult != null) {
                // Success requires both an OK code and protobuf data. Otherwise the result's own
                // code goes to failWithResultCode. Frame images are collected in frame-list order,
                // which getLivenessImgs later pairs by index with mSequences.
                if (ResultCode.OK == livenessResult.getResultCode() && livenessResult.getProtobufData() != null) {
                    byte[] info = livenessResult.getProtobufData().getContent();
                    String signature = livenessResult.getProtobufData().getSignature();
                    List<byte[]> livenessImageList = new ArrayList<>();
                    if (livenessResult.getFrameList() != null && !livenessResult.getFrameList().isEmpty()) {
                        for (VerifiedFrame verifiedFrame : livenessResult.getFrameList()) {
                            livenessImageList.add(verifiedFrame.getImage().getContent());
                        }
                    }
                    successExit(requestId, info, signature, livenessImageList);
                } else {
                    failWithResultCode(livenessResult.getResultCode(), requestId);
                }
            } else {
                failWithResultCode(null, requestId);
            }
        }
    };

    @Override
    public void onBackPressed() {

        // While any dialog is showing, back presses do nothing.
        if (mDialogShowFlag) {
            return;
        }

        dataCollect("backButtonClicked", null);
        // Detection and audio stop before the dialog appears, so nothing runs behind it.
        mStartInputData = false;
        InteractiveLivenessApi.stop();
        MediaController.getInstance().release();

        // The first runnable (continue) logs the choice, restarts via rebegin and clears the flag.
        // The second (confirm) exits with USER_CANCELED, which failExit finishes without another
        // dialog.
        mDialogHolder.showTwoButtonDialog(null, "当前操作会退出人脸识别流程，是否确定？", new Runnable() {
            @Override
            public void run() {
                //取消 继续  重新开始流程
                dataCollect("cancelGoBack", null);
                rebegin();
                mDialogShowFlag = false;
            }
        }, new Runnable() {
            @Override
            public void run() {
                //确认 终止流程，返回失败信息
                dataCollect("confirmGoBack", null);
                failExit(Constants.USER_CANCELED, "手动取消");
            }
        });
        // Set after showing, so back presses and failures are ignored until a button is chosen.
        mDialogShowFlag = true;
    }


    @Override
    protected void onPause() {
        super.onPause();
        //下次进入重新开始流程
        finish();
    }

    @Override
    public void finish() {
        // Once the activity is finishing, later calls, such as the one from onPause after an exit,
        // do nothing.
        if (!isFinishing()) {
            super.finish();
        }
    }

    /**
     * Returns to the state right after onCreate: detection stopped, no current motion (index -1),
     * steps reset, gray mask and visible views. Detection restarts without a sequence, so
     * alignment must happen again. mStartInputData is set directly rather than waiting for
     * onInitialized. Callers clear mDialogShowFlag themselves afterwards.
     */
    public void rebegin() {
        mStartInputData = false;
        InteractiveLivenessApi.stop();
        mMotionDetecting = false;
        mCurrentMotionIndex = -1;
        mMotionStepControlFragment.resetMotionStep();
        mTipsView.setText(null);
        mOverlayView.setMaskPathColor(mOverlayView.getResources().getColor(R.color.epaystface_common_interaction_light_gray));
        MediaController.getInstance().release();
        mCameraPreviewView.setVisibility(View.VISIBLE);
        mOverlayView.setVisibility(View.VISIBLE);
        InteractiveLivenessApi.start(null, mDifficulty);
        mStartInputData = true;
    }

    private void setPreviewSet(View view) {
        // A 1080-pixel-wide screen gives a height of 4 * 1080 / 3 = 1440.
        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = 4 * width / 3;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The two-argument overload at the end of the class routes here with the type "faceDetect".
     */
    protected abstract void dataCollect(String type, String eventId, Map<String, String> data);

    @Override
    public void failWithResultCode(final ResultCode resultCode, String cloudRequestId) {
        MediaController.getInstance().release();
        final String code = ResultCodeUtil.resultCodeToString(resultCode);
        final String notice = getMapErrorNotice(resultCode);

        Map<String, String> livingDetectResult = new HashMap<>();
        livingDetectResult.put("result", "fail");

        String realNotice = getRealErrorNotice(resultCode);
        // The reported description is the code and the real notice joined by "&". The dialog text
        // uses the mapped notice instead.
        livingDetectResult.put("resultdesc", code + "&" + realNotice);
        dataCollect("livingDetectResult", livingDetectResult);

        // The failure is still reported, but a second dialog is never stacked on one already
        // showing.
        if (mDialogShowFlag) {
            return;
        }

        // Retryable codes get a two-button dialog. Retry logs failPop state 2 and restarts through
        // rebegin; cancel logs state 1 and ends via finishFace. All other codes get the
        // single-button dialog.
        if (ResultCodeUtil.isTipRetry(resultCode)) {
            mDialogHolder.showRetryDialog(code, notice, new Runnable() {
                @Override
                public void run() {
                    Map<String, String> failPopData = new HashMap<>();
                    failPopData.put("state", "2");
                    dataCollect("failPop", "tryAgain", failPopData);
                    //清空数据 重新录制
                    rebegin();
                    mDialogShowFlag = false;
                }
            }, new Runnable() {
                @Override
                public void run() {
                    Map<String, String> failPopData = new HashMap<>();
                    failPopData.put("state", "1");
                    dataCollect("failPop", "cancel", failPopData);
                    finishFace(code, notice, null);
                }
            });
        } else {
            showSingleButtonDialog(code, notice, getString(R.string.epaystface_confirm));
        }
        mDialogShowFlag = true;
    }


    @Override
    public void failExit(String code, String msg) {
        // A null code is replaced by "-202" before any check.
        if (code == null) {
            code = "-202";
        }
        MediaController.getInstance().release();
        // A user cancel, recognised by either the code or the message, finishes at once without a
        // dialog unless the activity is already finishing. Any other code shows the single-button
        // dialog. Unlike failWithResultCode, this method does not set mDialogShowFlag.
        if (Constants.USER_CANCELED.equals(code) || "手动取消".equals(msg)) {
            if (!isFinishing()) {
                finishFace(code, msg, null);
            }
        } else {
            showSingleButtonDialog(code, msg, getString(R.string.epaystface_confirm));
        }
    }

    public void showSingleButtonDialog(final String errorCode, final String errorMsg, final String confirmText) {
        // The only button logs a failPop event with state 1 and then ends via finishFace with the
        // given code and message.
        mDialogHolder.showSingleButtonDialog(errorCode, errorMsg, confirmText, new Runnable() {
            @Override
            public void run() {
                Map<String, String> failPopData = new HashMap<>();
                failPopData.put("state", "1");
                dataCollect("failPop", "tryAgain", failPopData);
                finishFace(errorCode, errorMsg, null);
            }
        });
    }

    /**
     * Every call in this class passes null for reportNo.
     */
    protected abstract void finishFace(String errorCode, String errorMsg, String reportNo);

    protected JSONObject getLivenessImgs(List<byte[]> livenessImages) {
        JSONObject res = new JSONObject();
        // Image i is paired with motion mSequences[i], and the loop stops at the shorter of the
        // two lists. With sequences {2,0} and two images, headShakeImg gets image 0 and blinkImg
        // gets image 1, each Base64-encoded. Motion codes outside 0–3 add no entry.
        for (int i = 0; i < livenessImages.size() && mSequences.length > i; i++) {
            switch (mSequences[i]) {
                case 0:
                    JsonUtils.jsonPut(res, "blinkImg", SdkBase64.encode(livenessImages.get(i)));
                    break;
                case 1:
                    JsonUtils.jsonPut(res, "openMouthImg", SdkBase64.encode(livenessImages.get(i)));
                    break;
                case 2:
                    JsonUtils.jsonPut(res, "headShakeImg", SdkBase64.encode(livenessImages.get(i)));
                    break;
                case 3:
                    JsonUtils.jsonPut(res, "nodImg", SdkBase64.encode(livenessImages.get(i)));
                    break;
            }
        }
        return res;
    }


    /**
     * Shortcut used throughout this class, always with the type "faceDetect".
     */
    protected void dataCollect(String eventId, Map<String, String> data) {
        dataCollect("faceDetect", eventId, data);
    }
}

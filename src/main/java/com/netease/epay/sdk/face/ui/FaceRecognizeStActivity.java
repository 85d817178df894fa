/*
 * Extends the motion-liveness activity so that failures are reported and successful captures are
 * sent to the server for validation. On failure, failExit and failWithResultCode log an error
 * event. failWithResultCode also sends a monitor report that puts license and model faults in a
 * separate category, and both then hand off to the superclass. On success, successExit builds the
 * request on a background thread and startValidate sends it with a fresh ValidateCallback, which
 * later calls exitFace, uploadLivenessImg, trackVerifyResult or startValidate again. finishFace
 * passes each outcome to FaceActivityManager, with which onCreate and onDestroy register and
 * unregister the activity.
 */
package com.netease.epay.sdk.face.ui;

import app.face.FaceActivityManager;
import app.face.FaceDialogHolderImpl;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.Constants;
import com.netease.epay.brick.stface.MotionLivenessActivity;
import com.netease.epay.brick.stface.util.LicenseUtil;
import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.datacoll.EpayDaTrackUtil;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.nighthawk.BizParamGenerator;
import com.netease.epay.sdk.base.nighthawk.NightHawkMonitor;
import com.netease.epay.sdk.base.nighthawk.NightHawkParams;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.brick.stface.util.SdkBase64;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.model.JsonBuilder;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商汤动作活体人脸识别页
 */
public class FaceRecognizeStActivity extends MotionLivenessActivity {

    @Override
    public void failExit(String errorCode, String errorMsg) {
        if (!Constants.USER_CANCELED.equals(errorCode)) { //非主动退出的情况记录
            Watch.Builder builder = new SWBuilder();
            builder.action("EPayFaceError").errorCode(errorCode).errorDes("FaceRecognizeStActivity.failExit:" + errorMsg);
            PacManHelper.eat(builder.build());
        }
        // Runs whether or not an event was logged, so cancelled and failed exits both reach the
        // superclass.
        super.failExit(errorCode, errorMsg);
    }

    /**
     * Builds one error event from the result code, adds the diagnostics that apply, and logs it.
     * It then sends a separate monitor report before the superclass handles the failure.
     */
    @Override
    public void failWithResultCode(ResultCode resultCode, String stReqId) {
        Watch.Builder builder = new SWBuilder();
        builder.action("EPayFaceError").errorCode(ResultCodeUtil.resultCodeToString(resultCode)).errorDes("FaceRecognizeStActivity.failWithResultCode:" + resultCode.name());
        // Adds the current motion only when the index lies inside the sequence array; with 4
        // motions, an index of 4 or -1 adds nothing instead of throwing.
        if (mSequences != null && mCurrentMotionIndex < mSequences.length && mCurrentMotionIndex >= 0) {
            builder.extra("STActionStep", String.valueOf(mSequences[mCurrentMotionIndex]));
        }
        if (stReqId != null) {
            builder.extra("STReqId", stReqId);
        }
        if (resultCode == ResultCode.STID_E_LICENSE_INVALID) { // license出错时记录下license文件
            // Placeholder kept when no license path is set, so the event always carries an
            // STLicFileMd5 entry.
            String licFileMd5 = "LicenseUtil.livenessLicPath_is_null";
            if (LicenseUtil.livenessLicPath != null) {
                File file = new File(LicenseUtil.livenessLicPath);
                // The digest is taken from the path before the existence check. The file content
                // is attached as Base64 and the file is deleted only when it exists.
                licFileMd5 = FileUtil.getMd5(file);
                if (file.exists()) {
                    builder.extra("STLicFile", FileUtil.fileToBase64(file));
                    file.delete();
                }
            }
            builder.extra("STLicFileMd5", licFileMd5);
        } else if (resultCode == ResultCode.STID_E_MODEL_INVALID) {
            // For model errors, records the digests of the three model files and the liveness
            // license, all read from LicenseUtil paths.
            builder.extra("st_file_align_model_md5", FileUtil.getMd5(LicenseUtil.alignModelPath));
            builder.extra("st_file_detect_model_md5", FileUtil.getMd5(LicenseUtil.detectModelPath));
            builder.extra("st_file_liveness_model_md5", FileUtil.getMd5(LicenseUtil.frameModelPath));
            builder.extra("st_file_interactive_lic_md5", FileUtil.getMd5(LicenseUtil.livenessLicPath));
        }

        PacManHelper.eat(builder.build());

        // False only for these five license and model codes, which map to category "3"; every
        // other result code maps to "1". For example, STID_E_MODEL_EXPIRE gives "3".
        boolean network = resultCode != ResultCode.STID_E_LICENSE_INVALID && resultCode != ResultCode.STID_E_LICENSE_EXPIRE &&
                resultCode != ResultCode.STID_E_MODEL_INVALID && resultCode != ResultCode.STID_E_MODEL_EXPIRE && resultCode != ResultCode.STID_E_LICENSE_BUNDLE_ID_INVALID;
        // The enum ordinal and name are sent as the error code and message.
        NightHawkParams params = BizParamGenerator.genFailParams("st", network ? "1" : "3", String.valueOf(resultCode.ordinal()), resultCode.name());
        NightHawkMonitor.getInst().report(params, null);

        super.failWithResultCode(resultCode, stReqId);
    }

    /**
     * 结束人脸流程并回传结果，"-200"（用户主动退出）统一转为 FC0000
     *
     * @param code code
     * @param msg  msg
     */
    @Override
    protected void finishFace(String code, String msg, String errorLabel) {
        if (Constants.USER_CANCELED.equals(code)) {
            FaceActivityManager.finishAndDeal(this, "FC0000", "用户手动退出该业务");
        } else {
            FaceActivityManager.finishAndDeal(this, code, msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes dialog appearance through a decorator; ValidateCallback later shows its retry
        // dialogs through this same mDialogHolder.
        mDialogHolder.setDecorator(new FaceDialogHolderImpl(this));
        // Registers with FaceActivityManager so finishAndDeal can act on this activity; onDestroy
        // removes it again so the registry does not hold a destroyed activity.
        FaceActivityManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FaceActivityManager.removeActivity(this);
    }

    @Override
    protected void dataCollect(String page, String title, Map<String, String> params) {
        // 空实现
    }

    /**
     * 活体检测成功后，在后台线程组装活体文件、签名和图片参数，并发起校验请求
     */
    @Override
    public void successExit(final String code, final byte[] livenessFile, final String signature, final List<byte[]> imgs) {
        HashMap<String, String> paramsTrack = new HashMap<>();
        paramsTrack.put("result", "success");
        dataCollect("livingDetectResult", paramsTrack);
        // The request body, including Base64 of the whole liveness file, is assembled off the main
        // thread, and startValidate is then called from that background thread.
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                JSONObject params = FaceController.buildExtraParams();
                String encodeFile = SdkBase64.encode(livenessFile);
                JSONObject livenessInfoJO = new JSONObject();
                LogicUtil.jsonPut(livenessInfoJO, "livenessEncodeFile", encodeFile);
                LogicUtil.jsonPut(params, "livenessInfo", livenessInfoJO);
                LogicUtil.jsonPut(params, "signature", signature);
                // The controller may be absent; the request is then sent without faceDetectBizType
                // and uuid.
                FaceController controller = ((FaceController) ControllerRouter.getController("face"));
                if (controller != null) {
                    LogicUtil.jsonPut(params, "faceDetectBizType", controller.getBizType());
                    LogicUtil.jsonPut(params, "uuid", controller.uuid);
                }

                // Images travel in a separate object that is not sent with validation.
                // ValidateCallback adds livenessId to it and uploads it when the response body
                // carries that id.
                JSONObject imgParams = new JsonBuilder().build();
                LogicUtil.jsonPut(imgParams, "livenessImgs", getLivenessImgs(imgs));

                startValidate(params, imgParams);
            }
        });
    }


    /**
     * Each call creates a new ValidateCallback holding both objects, which lets the retry dialog
     * call this method again with the same parameters.
     */
    protected void startValidate(JSONObject params, JSONObject imgParams) {
        dataCollect("requestFaceDetect", null);
        HttpClient.startRequest("validate_liveness_info_v2.data", params, false, FaceRecognizeStActivity.this, new ValidateCallback(this, imgParams, params));
    }

    /**
     * Sends the images with no activity and an empty success handler, so the result is ignored and
     * the face flow does not wait for it.
     */
    final void uploadLivenessImg(JSONObject imgParams) {

        HttpClient.startRequest("liveness_img_upload.data", imgParams, false, null, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object result) {

            }
        });

    }

    /**
     * Package-level entry point used by the callback and the runnables; it passes no error label.
     */
    void exitFace(String code, String msg) {
        finishFace(code, msg, null);
    }

    /**
     * 人脸核验结果埋点
     * 传入的others中会自动加入isRealName，bizType，请不要在others中加入isRealName，bizType
     */
    public void trackVerifyResult(String event, String action, String target, Map<String, String> others) {
        // Tracks nothing unless the face controller exists and has a redirect page; that page is
        // sent as bizType.
        FaceController controller = ((FaceController) ControllerRouter.getController("face"));
        if (controller != null && controller.getRedirectPage() != null) {
            // A null map is replaced with a new one; a non-null map is changed in place, so
            // callers see the two added keys.
            if (others == null) others = new HashMap<>();
            others.put("isRealName", String.valueOf(BaseData.isRealName()));
            others.put("bizType", controller.getRedirectPage());
            EpayDaTrackUtil.trackEvent("faceDetect", "verifyResult", event, action, target, others);
        }
    }

}

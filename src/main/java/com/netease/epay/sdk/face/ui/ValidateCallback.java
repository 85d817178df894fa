/*
 * Handles the response to the liveness validation request for FaceRecognizeStActivity. Both
 * outcomes are tracked and reported to the monitor, then acted on only while the activity is still
 * alive. Success exits with the success code, and failure picks a dialog by return code. The retry
 * dialogs get runnables that hold this callback, so they can reach the activity and resend the
 * same params and imgParams. onBodyJson adds any livenessId from the raw body to imgParams and
 * starts the image upload before normal parsing.
 */
package com.netease.epay.sdk.face.ui;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.util.JsonUtils;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.nighthawk.BizParamGenerator;
import com.netease.epay.sdk.base.nighthawk.NightHawkMonitor;
import com.netease.epay.sdk.base.nighthawk.NightHawkParams;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.model.FaceValidateResp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class ValidateCallback extends NetCallback<FaceValidateResp> {
    final FaceRecognizeStActivity faceActivity;
    /**
     * Image payload; onBodyJson adds livenessId to it before uploading, and a resend reuses this
     * same object.
     */
    final JSONObject imgParams;
    final JSONObject params;

    ValidateCallback(FaceRecognizeStActivity activity, JSONObject imgParams, JSONObject params) {
        super();
        faceActivity = activity;
        this.imgParams = imgParams;
        this.params = params;
    }

    @Override
    public void success(FragmentActivity activity, FaceValidateResp result) {
        HashMap<String, String> others = new HashMap<>();
        others.put("result", "SUCCESS");
        others.put("frid", clientRequestId);
        faceActivity.trackVerifyResult(null, "faceResult", "callResult", others);
        NightHawkMonitor.getInst().report(BizParamGenerator.genFaceSuccessParams("st"), null);

        // Skips the exit when the activity is null or already finishing; tracking and reporting
        // have already run.
        if (activity != null && !activity.isFinishing()) {
            faceActivity.exitFace(BaseEvent.SUCCESS_CODE, faceActivity.getResources().getString(R.string.epaysdk_face_succ));
        }
    }

    @Override
    public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
        HashMap<String, String> others = new HashMap<>();
        others.put("result", "FAILED");
        others.put("errorSource", "after");
        others.put("errorCode", response.retcode);
        others.put("errorMsg", response.retdesc);
        others.put("frid", clientRequestId);
        faceActivity.trackVerifyResult(null, "faceResult", "callResult", others);
        // Server failures always report category "1", unlike the license and model errors the
        // activity reports.
        NightHawkParams params = BizParamGenerator.genFailParams("st", "1", response.retcode, response.retdesc);
        NightHawkMonitor.getInst().report(params, null);

        if (activity != null && !activity.isFinishing()) {
            // 090082 offers restarting detection or exiting, and 090107 to 090109 offer resending
            // the same request or exiting. 090083 and 090084 show one button labelled "known", and
            // any other code shows one labelled "ok".
            switch (response.retcode) {
                case "090082":
                    faceActivity.mDialogHolder.showRetryDialog(response.retdesc, new RebeginRunnable(this), new ExitWithResponseRunnable(this, response));
                    break;
                case "090083":
                case "090084":
                    faceActivity.showSingleButtonDialog(response.retcode, response.retdesc, faceActivity.getString(R.string.epaysdk_known));
                    break;
                case "090107":
                case "090108":
                case "090109":
                    faceActivity.mDialogHolder.showRetryDialog(response.retdesc, new RetryFaceDetectRunnable(this), new ExitWithResponseOnRetryRunnable(this, response));
                    break;
                default:
                    faceActivity.showSingleButtonDialog(response.retcode, response.retdesc, faceActivity.getString(R.string.epaysdk_ok));
            }
        }
    }

    @Override
    public FaceValidateResp onBodyJson(String body) {
        try {
            String livenessId = new JSONObject(body).optString("livenessId");
            // Only a non-empty livenessId sets the controller's verifyId, is added to imgParams
            // and triggers the upload; a body without it uploads nothing.
            if (!TextUtils.isEmpty(livenessId)) {
                FaceController controller = (FaceController) ControllerRouter.getController("face");
                controller.verifyId = livenessId;
                JsonUtils.jsonPut(imgParams, "livenessId", livenessId);
                faceActivity.uploadLivenessImg(imgParams);
            }
        } catch (JSONException e) {
            // A body that is not JSON is reported and still passed to the superclass parser.
            ExceptionUtil.handleException(e, "EP0206_P");
        }
        // The typed result still comes from the superclass parsing the unchanged body.
        return super.onBodyJson(body);
    }


}

/*
 * Runs bank-card OCR on behalf of BankScanController and returns the outcome to it. Creation asks
 * for the camera permission. Granting it starts the OCR kit through ModelCopyTask with an optional
 * license file, while cancel or denial reports FC0105. onActivityResult turns the OCR result code
 * and returned card number into a success event or an error code and message. It then records an
 * analytics event and passes the outcome to the controller's deal, or just finishes when no
 * controller is registered.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.epay.brick.ocrkit.ModelCopyTask;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.datacoll.DataPointWrapper;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.BankScanController;
import com.netease.epay.sdk.face.net.OcrBillRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BankCardResultActivity extends SdkActivity {
    /**
     * Looked up once when the activity is constructed and null if no "bankcardScan" controller is
     * registered. In that case every result path falls back to finish().
     */
    BankScanController bankScanController = (BankScanController) ControllerRouter.getController("bankcardScan");

    private void startOcr() {
        String license;
        // The stored update time is part of the license file name inside the app's file directory.
        // A missing preference, or a built path that does not exist, gives ModelCopyTask a null
        // license.
        String licFileVersion = SharedPreferencesUtil.readString(getApplicationContext(), "shared_st_ocr_lic_file_updatetime", "");
        if (!TextUtils.isEmpty(licFileVersion)) {
            String ocrLicPath = FileUtil.getFilePath(getApplicationContext(), "senseTime2") + File.separator + licFileVersion + "#SenseTime_Ocr.lic";
            license = ocrLicPath;
            if (!new File(ocrLicPath).exists())
                license = null;
        } else {
            license = null;
        }
        String keeperName = getIntent().getStringExtra("keeper_name");
        new ModelCopyTask(this, license)
                .bizNetCallerClazz(OcrBillRequest.class)
                .bankCardKeeper(keeperName)
                .execute();
    }

    private void initBankCardView() {
        setContentView(R.layout.epaysdk_actv_bankcard_result);
        DataPointWrapper wrapper = new SdkDataPointWrapper();
        wrapper.category("bankOCR").eventId("enter").label("bankOCRVerify").appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(wrapper.build());
    }

    @Override
    public void back(View view) {
        DataPointWrapper wrapper = new SdkDataPointWrapper();
        wrapper.category("bankOCR").eventId("backButtonClicked").label("bankOCRVerify").appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(wrapper.build());
        // Back logs the click and then restarts OCR instead of leaving the screen.
        startOcr();
    }

    @Override
    protected String getPermissionWarmingInfo() {
        return getString(R.string.epaysdk_permission_open_camera_warming);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String event = null;
        String code = "";
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The result layout is set for every RESULT_OK, including both error branches
                // below.
                initBankCardView();
                if (data == null) {
                    code = "FC0103";
                    event = getString(R.string.epaysdk_ocr_sdk_error_desc, resultCode);
                } else {
                    String bankNumber = data.getStringExtra("extra_card_number");
                    if (TextUtils.isEmpty(bankNumber)) {
                        code = "FC0103";
                        event = getString(R.string.epaysdk_ocr_bank_num_null);
                    } else {
                        // On success the card number is the event message. event stays null here,
                        // so the error block below is skipped and the scan is tracked as a
                        // success.
                        BaseEvent baseEvent = new BaseEvent(BaseEvent.SUCCESS_CODE, bankNumber, this);
                        if (bankScanController != null)
                            bankScanController.deal(baseEvent);
                        else
                            finish();
                    }
                }
                break;
            case Activity.RESULT_CANCELED:
                code = "FC0000";
                event = "用户手动退出该业务";
                break;
            default:
                // Any other result code is sent to PacManHelper and becomes the error code itself;
                // for example, resultCode 5 gives code "5".
                Watch.Builder builder = new SWBuilder();
                builder.action("EPayOCRError").errorCode(String.valueOf(resultCode)).errorDes("bankCardOCRError");
                PacManHelper.eat(builder.build());
                code = String.valueOf(resultCode);
                event = getString(R.string.epaysdk_ocr_sdk_error_desc, resultCode);
                break;
        }

        // Tracking runs for every result code, and a null event is recorded as success.
        trackScanResult("scanResult", event);

        // Only failures reach this point, because a success was already delivered in the RESULT_OK
        // branch.
        if (event != null) {
            BaseEvent baseEvent = new BaseEvent(code, event, this);
            if (bankScanController != null)
                bankScanController.deal(baseEvent);
            else
                finish();
        }
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // OCR starts only after this permission is granted, in onSDKPermissionGranted.
        requestSDKPermission(12, Manifest.permission.CAMERA);
    }

    @Override
    protected void onSDKPermissionCanceled() {
        super.onSDKPermissionCanceled();
        // Cancel and denial both report FC0105; only denial carries a message.
        BaseEvent event = new BaseEvent("FC0105", null, this);
        if (bankScanController != null) {
            bankScanController.deal(event);
        } else {
            finish();
        }
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String permission) {
        super.onSDKPermissionDenied(requestCode, permission);
        BaseEvent event = new BaseEvent("FC0105", "未授予App相关权限", this);
        if (bankScanController != null) {
            bankScanController.deal(event);
        } else {
            finish();
        }
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        super.onSDKPermissionGranted(requestCode);
        startOcr();
    }

    private void trackScanResult(String action, String errDesc) {
        Map<String, String> params = new HashMap<>();
        // A null or empty errDesc counts as success.
        if (!TextUtils.isEmpty(errDesc)) {
            params.put("result", "fail");
            params.put("error", errDesc);
        } else {
            params.put("result", "success");
        }
        params.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(action, "bankCardOCR", "bankCardScan", params);
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected boolean checkBasicDataLost() {
        return false;
    }
}

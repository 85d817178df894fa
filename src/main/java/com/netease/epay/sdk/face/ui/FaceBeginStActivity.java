/*
 * Prepares and launches liveness detection. On creation it reads the difficulty, action sequence,
 * detection timeout and hack threshold from string intent extras, falling back to defaults for
 * missing or unparsable values. It also copies the license on a background thread. The copy result
 * is applied on the UI thread: the license is marked ready, or a dialog is shown whose confirm
 * finishes with an error code. registerFaceService registers a permission service and requests the
 * camera with code 12. Granting that code starts FaceRecognizeStActivity with the parsed settings.
 */
package com.netease.epay.sdk.face.ui;

import app.face.FaceActivityManager;
import app.face.FaceDialogHolderImpl;
import app.face.FacePermissionService;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.epay.brick.stface.Constants;
import com.netease.epay.brick.stface.util.LicenseUtil;
import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.netease.epay.sdk.base.api.ApiProxyManager;
import com.netease.epay.sdk.base.api.ISTFaceService;
import com.netease.epay.sdk.base.util.BackgroundDispatcher;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.face.R;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public class FaceBeginStActivity extends StFaceBaseActivity {
    private int difficulty;
    private int[] sequences;
    private int detectTimeout;
    private float hackThreshold;
    private boolean licenseCopied;

    /**
     * The settings go out as int, int-array and float extras under the same keys this activity
     * read as strings from its own intent.
     */
    private void startRecognizeActivity() {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_difficulty", difficulty);
        bundle.putIntArray("extra_sequences", sequences);
        bundle.putInt("extra_detectTimeout", detectTimeout);
        bundle.putFloat("extra_hackThreshold", hackThreshold);
        Intent intent = new Intent(this, FaceRecognizeStActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * For example, "30" gives 30. "abc" is reported as EP0203 and then, like an absent value,
     * falls back to Constants.DEFAULT_DETECT_TIME_OUT.
     */
    private void parseDetectTimeout() {
        String detectTimeoutStr = getIntent().getStringExtra("extra_detectTimeout");
        if (!TextUtils.isEmpty(detectTimeoutStr)) {
            try {
                detectTimeout = Integer.parseInt(detectTimeoutStr);
            } catch (NumberFormatException e) {
                ExceptionUtil.handleException(e, "EP0203");
                detectTimeout = Constants.DEFAULT_DETECT_TIME_OUT;
            }
        } else {
            detectTimeout = Constants.DEFAULT_DETECT_TIME_OUT;
        }
    }

    /**
     * For example, "0.9" gives 0.9f. Unparsable input is reported as EP0204, and both that case
     * and an empty value use 0.95f.
     */
    private void parseHackThreshold() {
        String hackThresholdStr = getIntent().getStringExtra("extra_hackThreshold");
        if (!TextUtils.isEmpty(hackThresholdStr)) {
            try {
                hackThreshold = Float.parseFloat(hackThresholdStr);
            } catch (NumberFormatException e) {
                ExceptionUtil.handleException(e, "EP0204");
                hackThreshold = 0.95f;
            }
        } else {
            hackThreshold = 0.95f;
        }
    }

    /**
     * Matching ignores case through toUpperCase, so "hard" gives 3. Null or any unknown name gives
     * 2, the same as "NORMAL".
     */
    private int parseDifficulty() {
        //默认为normal
        String difficultyStr = getIntent().getStringExtra("extra_difficulty");

        if (difficultyStr != null) {
            difficultyStr = difficultyStr.toUpperCase();
        }

        if ("EASY".equals(difficultyStr)) {
            return 1;
        } else if ("NORMAL".equals(difficultyStr)) {
            return 2;
        } else if ("HARD".equals(difficultyStr)) {
            return 3;
        } else if ("HELL".equals(difficultyStr)) {
            return 4;
        } else {
            return 2;
        }
    }

    /**
     * Comma-separated action names map to ints in order, so "blink,nod" gives {0, 3}. Names are
     * not trimmed, so in "blink, nod" the entry " nod" is unknown. Any unknown entry, including an
     * empty one from ",,", discards the whole list and returns {1, 3}. Empty or missing input also
     * gives {1, 3}.
     */
    private int[] parseSequences() {
        int[] defaultSequences = new int[]{1, 3};
        String sequencesStr = getIntent().getStringExtra("extra_sequences");
        if (!TextUtils.isEmpty(sequencesStr)) {
            String[] actionStrings = sequencesStr.split(",");
            int[] tmpSequences = new int[actionStrings.length];
            for (int i = 0; i < actionStrings.length; ++i) {
                switch (actionStrings[i]) {
                    case "blink":
                        tmpSequences[i] = 0;
                        break;
                    case "nod":
                        tmpSequences[i] = 3;
                        break;
                    case "headShake":
                        tmpSequences[i] = 2;
                        break;
                    case "openMouth":
                        tmpSequences[i] = 1;
                        break;
                    default:
                        return new int[]{1, 3};
                }
            }
            return tmpSequences;
        }
        return defaultSequences;
    }

    @Override
    public void registerFaceService() {
        ApiProxyManager.get().register(ISTFaceService.class, new FacePermissionService());
        ApiProxyManager.get().visit(ISTFaceService.class).requestSDKPermission(FaceBeginStActivity.this, 12, Manifest.permission.CAMERA);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);
        // Without an intent the fields keep their Java defaults: difficulty 0, sequences null,
        // timeout 0 and threshold 0.
        if (getIntent() != null) {
            difficulty = parseDifficulty();
            sequences = parseSequences();
            parseDetectTimeout();
            parseHackThreshold();
        }
        // The license is marked not ready until the background copy reports its result.
        setLicenseReady(false);
        BackgroundDispatcher.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                licenseCopied = LicenseUtil.copy(getApplicationContext());
                // The copy result is applied on the UI thread because the dialog and the ready
                // flag are set from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (licenseCopied) {
                            setLicenseReady(true);
                        } else {
                            setLicenseReady(false);
                            ResultCode resultCode;
                            String event;
                            // A missing license file is reported as FC01A1. Any other copy failure
                            // is reported as FC01A0, with the model-file-not-found notice.
                            if (!LicenseUtil.checkLicenseFile()) {
                                resultCode = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
                                event = "FC01A1";
                            } else {
                                resultCode = ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND;
                                event = "FC01A0";
                            }

                            String message = ResultCodeUtil.getMapErrorNotice(FaceBeginStActivity.this, resultCode);
                            String confirmText = getResources().getString(R.string.epaysdk_ok);
                            FaceDialogHolderImpl dialog = new FaceDialogHolderImpl(FaceBeginStActivity.this);
                            dialog.showSingleButtonDialog(event, message, confirmText, new Runnable() {
                                @Override
                                public void run() {
                                    // Confirming the dialog finishes the activity and delivers the
                                    // chosen code and message.
                                    FaceActivityManager.finishAndDeal(FaceBeginStActivity.this, event, message);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        super.onSDKPermissionGranted(requestCode);
        // Only request code 12, the code used in registerFaceService, starts recognition.
        if (12 == requestCode) {
            startRecognizeActivity();
        }
    }
}

/*
 * Translates the liveness SDK's ResultCode enum into this module's own integer result codes, which
 * are kept as public int constants so callers outside the package can compare against them. The
 * constants and the single converter act as a lookup table: convertResultCode picks one constant
 * per SDK code and returns -1 for any code it does not list. Several SDK failures share one
 * constant, so the mapping cannot be reversed.
 */
package com.netease.epay.brick.stface.util;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public class ActivityUtils {

    /**
     * Codes 2, 3 and 22 are never returned by convertResultCode because no SDK case maps to them.
     * The sequence also skips 12, so these numbers cannot serve as dense array indexes.
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    public static final int RESULT_CODE_WRONG_STATE = 5;
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    public static final int RESULT_CODE_TIMEOUT = 9;
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_MODEL_EXPIRE = 13;
    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_FACE_STATE = 16;
    public static final int RESULT_CODE_SDK_VERSION_MISMATCH = 17;
    public static final int RESULT_CODE_PLATFORM_NOTSUPPORTED = 18;
    public static final int RESULT_CODE_FACE_COVERED = 19;
    public static final int RESULT_CODE_NETWORK_TIMEOUT = 20;
    public static final int RESULT_CODE_INVALID_ARGUMENTS = 21;
    public static final int RESULT_CODE_NETWORK_UNAVAILABLE = 22;
    public static final int RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND = 23;
    public static final int RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND = 24;
    public static final int RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND = 25;
    public static final int RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND = 26;
    public static final int RESULT_CODE_FACE_QUALITY_MODEL_FILE_NOT_FOUND = 27;
    public static final int RESULT_CODE_CAPABILITY_NOT_SUPPORTED = 28;


    /**
     * Package-private, so only code in this util package can call it. Switching on a null
     * sdkResultCode throws NullPointerException under Java's enum switch rules. Any SDK code
     * absent from the cases leaves resultCode at -1.
     */
    static int convertResultCode (ResultCode sdkResultCode) {
        // -1 is the result for unlisted codes and matches none of the constants above.
        int resultCode = -1;
        switch (sdkResultCode) {
            case STID_E_LICENSE_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
                break;

            case STID_E_CALL_API_IN_WRONG_STATE:
                resultCode = RESULT_CODE_WRONG_STATE;
                break;

            case STID_E_LICENSE_EXPIRE:
                resultCode = RESULT_CODE_LICENSE_EXPIRE;
                break;

            // The SDK reports version mismatch as a license error, but here it becomes
            // RESULT_CODE_SDK_VERSION_MISMATCH (17) rather than one of the license constants.
            case STID_E_LICENSE_VERSION_MISMATCH:
                resultCode = RESULT_CODE_SDK_VERSION_MISMATCH;
                break;

            case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                resultCode = RESULT_CODE_PLATFORM_NOTSUPPORTED;
                break;

            case STID_E_LICENSE_BUNDLE_ID_INVALID:
                resultCode = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
                break;

            case STID_E_LICENSE_INVALID:
                resultCode = RESULT_CODE_CHECK_LICENSE_FAIL;
                break;

            case STID_E_MODEL_INVALID:
                resultCode = RESULT_CODE_CHECK_MODEL_FAIL;
                break;

            case STID_E_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_MODEL_FILE_NOT_FOUND;
                break;

            case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_DETECTION_MODEL_FILE_NOT_FOUND;
                break;

            case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_ALIGNMENT_MODEL_FILE_NOT_FOUND;
                break;

            case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_FRAME_SELECT_MODEL_FILE_NOT_FOUND;
                break;

            case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND;
                break;

            case STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND:
                resultCode = RESULT_CODE_FACE_QUALITY_MODEL_FILE_NOT_FOUND;
                break;

            case STID_E_MODEL_EXPIRE:
                resultCode = RESULT_CODE_MODEL_EXPIRE;
                break;

            case STID_E_TIMEOUT:
                resultCode = RESULT_CODE_TIMEOUT;
                break;

            case STID_E_SERVER_ACCESS:
                resultCode = RESULT_CODE_SERVER;
                break;

            // Four distinct SDK failures collapse into RESULT_CODE_DETECT_FAIL (15), so a caller
            // receiving 15 cannot tell which one occurred. Keep the ResultCode itself if that
            // difference matters.
            case STID_E_HACK:
            case STID_E_DETECT_FAIL:
            case STID_E_CHECK_CONFIG_FAIL:
            case STID_E_UNSAFE_ENVIRONMENT:
                resultCode = RESULT_CODE_DETECT_FAIL;
                break;

            case STID_E_NOFACE_DETECTED:
                resultCode = RESULT_CODE_FACE_STATE;
                break;

            case STID_E_FACE_COVERED:
                resultCode = RESULT_CODE_FACE_COVERED;
                break;

            // The server timeout maps to RESULT_CODE_NETWORK_TIMEOUT (20), which is separate from
            // STID_E_TIMEOUT, mapped above to RESULT_CODE_TIMEOUT (9).
            case STID_E_SERVER_TIMEOUT:
                resultCode = RESULT_CODE_NETWORK_TIMEOUT;
                break;

            case STID_E_INVALID_ARGUMENTS:
                resultCode = RESULT_CODE_INVALID_ARGUMENTS;
                break;
            case STID_E_CAPABILITY_NOT_SUPPORTED:
                resultCode = RESULT_CODE_CAPABILITY_NOT_SUPPORTED;
                break;
        }
        return resultCode;
    }
}

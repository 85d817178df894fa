/*
 * Turns the liveness SDK's ResultCode into what the UI needs: a numeric code string, a flag saying
 * whether to offer a retry, and two kinds of message text read from string resources.
 * getMapErrorNotice gives a coarse user-facing message, while getRealErrorNotice gives a message
 * specific to each code. The retry flag and the coarse messages line up. The eight codes for which
 * isTipRetry returns true are exactly the ones that get their own text in getMapErrorNotice, and
 * every other code gets the generic message.
 */
package com.netease.epay.brick.stface.util;

import android.content.Context;

import com.netease.epay.brick.stface.R;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public class ResultCodeUtil {

    /**
     * Offset added to the enum ordinal so that SDK codes form a 2000-based series; for example,
     * ordinal 5 becomes "2005".
     */
    private static final int BASE_ST_SDK_CODE = 2000;

    /**
     * Because it uses ordinal, the string depends on the declaration order of ResultCode, and a
     * reordered enum gives different numbers for the same code. A null result yields the empty
     * string, not null.
     */
    public static String resultCodeToString(ResultCode result) {
        String code = "";
        if (result != null) {
            code = String.valueOf(BASE_ST_SDK_CODE + result.ordinal());
        }
        return code;
    }



    /**
     * Returns true for eight codes tied to the detection attempt, its timing or server access.
     * Returns false for everything else, including null and all license, model, state and argument
     * errors.
     */
    public static boolean isTipRetry(ResultCode resultCode){
        if(resultCode != null){
            switch (resultCode){
                case STID_E_CHECK_CONFIG_FAIL:
                case STID_E_TIMEOUT:
                case STID_E_NOFACE_DETECTED:
                case STID_E_DETECT_FAIL:
                case STID_E_HACK:
                case STID_E_SERVER_ACCESS:
                case STID_E_SERVER_TIMEOUT:
                case STID_E_FACE_COVERED:
                    return true;
            }

        }
        return false;
    }
    /**
     * Returns null when context or result is null, unlike getRealErrorNotice, which returns a
     * fallback text. License, model, state and argument errors all share the generic
     * epaystface_mapping_error text, so the user sees a single message for all of them.
     */
    public static String getMapErrorNotice (Context context, ResultCode result) {
        String noticeText = null;
        if (context != null && result != null) {
            switch (result) {
                case STID_E_CALL_API_IN_WRONG_STATE:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_LICENSE_INVALID:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_MODEL_INVALID:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_LICENSE_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_LICENSE_BUNDLE_ID_INVALID:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_LICENSE_EXPIRE:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_LICENSE_VERSION_MISMATCH:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_MODEL_EXPIRE:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                // STID_E_TIMEOUT has its own liveness-timeout text, distinct from the
                // network-timeout text used by the two server codes.
                case STID_E_TIMEOUT:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_liveness_time_out);
                    break;
                // Server access failure and server timeout both show the same network-timeout
                // text.
                case STID_E_SERVER_ACCESS:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_net_time_out);
                    break;
                case STID_E_HACK:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_interactive_detection_fail);
                    break;
                case STID_E_DETECT_FAIL:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_fail);
                    break;
                case STID_E_NOFACE_DETECTED:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_action_over);
                    break;
                case STID_E_FACE_COVERED:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_face_covered);
                    break;
                case STID_E_SERVER_TIMEOUT:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_net_time_out);
                    break;
                case STID_E_INVALID_ARGUMENTS:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
                    break;
                case STID_E_CHECK_CONFIG_FAIL:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error_server);
                    break;
                // Unlisted codes such as STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND,
                // STID_E_UNSAFE_ENVIRONMENT and STID_E_CAPABILITY_NOT_SUPPORTED also get the
                // generic text here.
                default:
                    noticeText = context.getResources ().getString (R.string.epaystface_mapping_error);
            }
        }
        return noticeText;
    }


    /**
     * Gives one specific resource string per listed code. There is no default case, so unlisted
     * codes such as STID_E_FACE_QUALITY_MODEL_FILE_NOT_FOUND, STID_E_UNSAFE_ENVIRONMENT and
     * STID_E_CAPABILITY_NOT_SUPPORTED keep the hard-coded fallback. A null context or result also
     * gets the fallback rather than null.
     */
    public static String getRealErrorNotice (Context context, ResultCode result) {
        // This fallback is a string literal rather than a resource, so it is not localized along
        // with the other texts.
        String noticeText = "出现异常";
        if (context != null && result != null) {
            switch (result) {
                case STID_E_CALL_API_IN_WRONG_STATE:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_wrong_state);
                    break;
                case STID_E_LICENSE_INVALID:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_check_license_fail);
                    break;
                case STID_E_MODEL_INVALID:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_check_model_fail);
                    break;
                case STID_E_LICENSE_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_license_file_not_found);
                    break;
                case STID_E_LICENSE_BUNDLE_ID_INVALID:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_license_package_name_mismatch);
                    break;
                case STID_E_LICENSE_EXPIRE:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_license_expire);
                    break;
                case STID_E_LICENSE_VERSION_MISMATCH:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_sdk_not_match);
                    break;
                case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_platform_not_support);
                    break;
                case STID_E_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_model_file_not_found);
                    break;
                case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_detection_model_not_found);
                    break;
                case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_alignment_model_not_found);
                    break;
                case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_frame_select_model_not_found);
                    break;
                case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_anti_spoofing_model_not_found);
                    break;
                case STID_E_MODEL_EXPIRE:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_model_expire);
                    break;
                case STID_E_TIMEOUT:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_error_time_out);
                    break;
                case STID_E_SERVER_ACCESS:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_error_server);
                    break;
                // STID_E_HACK and STID_E_DETECT_FAIL get distinct texts here, although
                // ActivityUtils.convertResultCode merges them into one numeric code.
                case STID_E_HACK:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_detection_hack);
                    break;
                case STID_E_DETECT_FAIL:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_interactive_detection_fail);
                    break;
                case STID_E_NOFACE_DETECTED:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_action_over);
                    break;
                case STID_E_FACE_COVERED:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_face_covered);
                    break;
                case STID_E_SERVER_TIMEOUT:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_server_timeout);
                    break;
                case STID_E_INVALID_ARGUMENTS:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_invalid_arguments);
                    break;
                case STID_E_CHECK_CONFIG_FAIL:
                    noticeText = context.getResources ().getString (R.string.epaystface_common_error_check_config_fail);
                    break;
            }
        }
        return noticeText;

    }
}

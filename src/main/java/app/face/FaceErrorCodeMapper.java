/*
 * Translates liveness-library result codes into the app's own FC01 display codes through one
 * static lookup table. Keys are built once, when the class loads, by turning each ResultCode
 * constant into a string with ResultCodeUtil.resultCodeToString. mapErrorCode must therefore be
 * given that same string form. Any string without an entry, including ordinary message text passed
 * in by the dialog holder, comes back unchanged.
 */
package app.face;

import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 * 将 SenseTime 的错误码映射到四方错误码
 * @see ResultCode 用于获取 SenseTime 的错误码
 */
public class FaceErrorCodeMapper {

    /**
     * Filled by an instance initializer of an anonymous HashMap subclass, and only read
     * afterwards. If two constants ever yield the same string, the later put replaces the earlier
     * value.
     */
    private static Map<String, String> errorCodeMap = new HashMap<String, String>(){
        {
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND), "FC01A0");  // 找不到检测模型文件
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND), "FC01A1");  // 找不到 license文件
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_CALL_API_IN_WRONG_STATE), "FC01A2");  // 在错误的状态下调用接口
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_INVALID), "FC01A3");  // license不可用
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_MODEL_INVALID), "FC01A4");  // 算法模型文件无效
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_BUNDLE_ID_INVALID), "FC01A5");  // 绑定的package name/bundle id不匹配
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_EXPIRE), "FC01A6");  // license过期
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_VERSION_MISMATCH), "FC01A7");  // license版本不匹配
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_PLATFORM_NOT_SUPPORTED), "FC01A8");  // License不匹配了当前使用的平台
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_MODEL_FILE_NOT_FOUND), "FC01A9");  // 找不到模型文件
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND), "FC01AA");  // 对齐算法模型文件找不到
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND), "FC01AB");  // 静活优选模型文件找不到
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND), "FC01AC");  // 找不到反攻击模型文件
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_MODEL_EXPIRE), "FC01AE");  // 模型过期
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_TIMEOUT), "FC01AF");  // 超时
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_SERVER_ACCESS), "FC01AG");  // 服务器访问错误
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_CHECK_CONFIG_FAIL), "FC01AH");  // 配置检查失败
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_NOFACE_DETECTED), "FC01AI");  // 未检测到人脸
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_FACE_COVERED), "FC01AJ");  // 人脸被遮挡
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_DETECT_FAIL), "FC01AK");  // 检测失败
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_HACK), "FC01AL");  // 疑似攻击
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_SERVER_TIMEOUT), "FC01AM");  // 服务器超时
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_SERVER_DETECT_FAIL), "FC01AN");  // 服务端检测失败
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_CAPABILITY_NOT_SUPPORTED), "FC01AP");  // 接口能力或功能不支持
            put(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_INVALID_ARGUMENTS), "FC01AQ");  // Argument were invalid
        }
    };

    /**
     * 获取四方错误码
     * @param code SenseTime 错误码
     * @return 四方错误码，若映射map中不存在，返回原错误码
     */
    public static String mapErrorCode(String code) {
        // Example: the string for STID_E_TIMEOUT returns "FC01AF", while an unlisted code or any
        // plain message returns itself. A null code has no entry and comes back as null.
        return errorCodeMap.containsKey(code) ? errorCodeMap.get(code) : code;
    }
}

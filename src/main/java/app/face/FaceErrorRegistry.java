/*
 * Holds the table of face-check error codes. Each registered code carries a display code, a
 * user-facing message and whether the user may retry, and getErrorInfo looks it up. A separate
 * list names codes that isIgnoredCode reports as ignored. Both collections are filled once in the
 * static block and only read afterwards. The message fields must stay declared above that block so
 * they are initialized before it runs.
 */
package app.face;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册四方定义的错误码映射，以及相应的错误提示
 */
public class FaceErrorRegistry {

    /**
     * 存储错误码对象的数据结构
     */
    public static class FaceErrorInfo {
        /**
         * Lookup key, matched exactly against the string given to getErrorInfo.
         */
        public String code;
        /**
         * Code shown to the user, separate from the lookup key. For example, "41005" is shown as
         * "FC01b8".
         */
        public String displayCode;
        public String message;
        /**
         * True for the network codes and for capture problems the user can redo, such as 41005 to
         * 41008 and 41011. False where retrying cannot help, such as a bad ID number or a closed
         * camera permission.
         */
        public boolean retryable;

        public FaceErrorInfo(String code, String displayCode, String message, boolean retryable) {
            this.code = code;
            this.displayCode = displayCode;
            this.message = message;
            this.retryable = retryable;
        }
    }

    /**
     * Keyed by FaceErrorInfo.code, so registering a repeated code would replace the earlier entry.
     */
    private static Map<String, FaceErrorInfo> errorInfoMap = new HashMap<>();

    /**
     * A List, so isIgnoredCode does a linear, exact-string search.
     */
    private static List<String> ignoredErrorCodes = new ArrayList<>();

    /**
     * Shared fallback text, reused by most of the non-retryable codes.
     */
    private static String defaultErrorMsg = "服务异常，请稍后重试";
    private static String idNumberErrorMsg = "您的身份证号格式错误，无法人脸识别，请联系客服处理";
    private static String notPhoneErrorMsg = "您当前的运行环境不是手机，请更换到手机后重试";
    private static String networkErrorMsg = "网络异常，请重试";
    private static String cameraPermissionErrorMsg = "您的相机权限未打开，请前往系统设置后重试";
    private static String cameraErrorMsg = "相机运行中出错，请稍后重试";
    private static String recordErrorMsg = "视频录制中出错，请稍后重试";
    private static String keepStillMsg = "请勿晃动人脸,保持姿势";
    private static String videoSizeErrorMsg = "视频大小不满足要求，请重新录制";
    private static String livenessTimeoutMsg = "活体检测超时，请重试";
    private static String faceOutOfFrameMsg = "检测中人脸移出框外，请重试";
    private static String retryLimitMsg = "尝试次数超过限制，请稍后再试";
    private static String noVoiceDetectedMsg = "没有检测到读数声音，请重试";

    static {
        registerErrorInfo(new FaceErrorInfo("11000", "FC01a2", "服务异常，请稍后重试", false));
        registerErrorInfo(new FaceErrorInfo("11001", "FC01a3", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("11002", "FC01a4", idNumberErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("11003", "FC01a5", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("11004", "FC01a6", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("11005", "FC01a7", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("11006", "FC01a8", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("11007", "FC01a9", notPhoneErrorMsg, false));

        // 网络异常
        registerErrorInfo(new FaceErrorInfo("21100", "FC01b0", networkErrorMsg, true));
        registerErrorInfo(new FaceErrorInfo("21200", "FC01b1", networkErrorMsg, true));
        registerErrorInfo(new FaceErrorInfo("31100", "FC01b2", networkErrorMsg, true));
        registerErrorInfo(new FaceErrorInfo("31200", "FC01b3", networkErrorMsg, true));

        // The 41xxx codes mix fatal camera and recording failures with retryable capture problems.
        // The retryable ones cover keeping still, video size, timeout, face out of frame and no
        // voice.
        registerErrorInfo(new FaceErrorInfo("41001", "FC01b4", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("41002", "FC01b5", cameraPermissionErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("41003", "FC01b6", cameraErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("41004", "FC01b7", recordErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("41005", "FC01b8", keepStillMsg, true));
        registerErrorInfo(new FaceErrorInfo("41006", "FC01b9", videoSizeErrorMsg, true));
        registerErrorInfo(new FaceErrorInfo("41007", "FC01c0", livenessTimeoutMsg, true));
        registerErrorInfo(new FaceErrorInfo("41008", "FC01c1", faceOutOfFrameMsg, true));
        registerErrorInfo(new FaceErrorInfo("41009", "FC01c2", defaultErrorMsg, false));
        registerErrorInfo(new FaceErrorInfo("41010", "FC01c3", retryLimitMsg, false));
        registerErrorInfo(new FaceErrorInfo("41011", "FC01c4", noVoiceDetectedMsg, true));
        registerErrorInfo(new FaceErrorInfo("41012", "FC01c5", defaultErrorMsg, false));

        registerErrorInfo(new FaceErrorInfo("51100", "FC01c6", networkErrorMsg, true));
        registerErrorInfo(new FaceErrorInfo("51200", "FC01c7", networkErrorMsg, true));

        // 忽略的错误码
        ignoredErrorCodes.add("090142");
        // Codes are matched as exact strings with the leading zero. "090142" is ignored but
        // "90142" is not, and because of the gaps "090160" or "090172" is not ignored either.
        ignoredErrorCodes.add("090143");
        ignoredErrorCodes.add("090144");
        ignoredErrorCodes.add("090145");
        ignoredErrorCodes.add("090146");
        ignoredErrorCodes.add("090147");
        ignoredErrorCodes.add("090148");
        ignoredErrorCodes.add("090149");
        ignoredErrorCodes.add("090150");
        ignoredErrorCodes.add("090151");
        ignoredErrorCodes.add("090152");
        ignoredErrorCodes.add("090153");
        ignoredErrorCodes.add("090161");
        ignoredErrorCodes.add("090162");
        ignoredErrorCodes.add("090163");
        ignoredErrorCodes.add("090167");
        ignoredErrorCodes.add("090168");
        ignoredErrorCodes.add("090169");
        ignoredErrorCodes.add("090170");
        ignoredErrorCodes.add("090171");
        ignoredErrorCodes.add("090173");
        ignoredErrorCodes.add("090174");
        ignoredErrorCodes.add("090175");
        ignoredErrorCodes.add("090176");
        ignoredErrorCodes.add("090177");
    }

    /**
     * Private and called only from the static block, so registration happens once, at class load.
     */
    private static void registerErrorInfo(FaceErrorInfo errorInfo) {
        errorInfoMap.put(errorInfo.code, errorInfo);
    }

    public static boolean isIgnoredCode(String code) {
        return ignoredErrorCodes.contains(code);
    }

    /**
     * Returns null for any code never registered, for example "11008", so callers must handle a
     * missing entry.
     */
    public static FaceErrorInfo getErrorInfo(String code) {
        return errorInfoMap.get(code);
    }


}

/*
 * Shared constants for the face module: intent extra keys, error codes paired with description
 * texts, licence and model file names with the preference keys for their update times, and the
 * action, business-type, dialog-state and data-collection identifiers used across the screens.
 */
package com.netease.epay.brick.stface;

public class Constants {

    /**
     * Intent extra keys read when a liveness screen is launched.
     */
    public static final String EXTRA_SEQUENCES = "extra_sequences"; // 动作序列
    public static final String EXTRA_DIFFICULTY = "extra_difficulty"; //用于指定任务的难度
    public static final String EXTRA_HACK_THRESHOLD = "extra_hackThreshold"; //采集阈值
    public static final String EXTRA_DETECT_TIMEOUT = "extra_detectTimeout"; //动作检测超时所对应的帧数

    /**
     * Result codes are negative numbers held as strings, each paired with a description constant
     * where one exists.
     */
    public static final String USER_CANCELED = "-200"; // 用户中途退出
    public static final String ERROR_PERMISSIONS = "-201"; // 应用未获得相应权限
    public static final String ERROR_PERMISSIONS_DESC = ""; // 应用未获得相应权限
    public static final String ERROR_FACE_FAIL = "-202"; //构造FaceDetector失败
    public static final String ERROR_CAMERA_FAIL = "-203"; //打开相机失败
    public static final String ERROR_CAMERA_DESC = "打开相机出错"; //打开相机失败
    public static final String ERROR_PARAMS_FAIL = "-204"; //启动本SDK页面所携带的Extra参数错误
    public static final String ERROR_PARAMS_DESP = ""; //启动本SDK页面所携带的Extra参数错误
    public static final String ERROR_START_DESC = "人脸识别服务启动失败，请重试"; //人脸识别服务启动失败

    public static final String MESSAGE_CANCELED = ""; // 用户在页面中途取消

    /**
     * Each licence file name is paired with the preferences key that stores its last update time.
     */
    public static final String SENSETIME_FACE_LIC_FILE_NAME = "#SenseTime_Face.lic";//商汤模块联网授权文件名
    public static final String SHARED_ST_FACE_LIC_FILE_UPDATETIME = "shared_st_face_lic_file_updatetime"; //sharedPreferences存储#SenseTime_Face.lic更新时间
    public static final String SENSETIME_OCR_LIC_FILE_NAME = "#SenseTime_Ocr.lic";//商汤模块联网授权文件名
    public static final String SHARED_ST_OCR_LIC_FILE_UPDATETIME = "shared_st_ocr_lic_file_updatetime"; //sharedPreferences存储#SenseTime_Ocr.lic更新时间

    //商汤活体检测模型及授权文件
    public static final String ALIGNMENT_MODEL_FILE_NAME = "M_Align_occlusion.model"; //特征点定位模型文件
    /**
     * Model and licence file names for the interactive liveness engine.
     */
    public static final String FRAME_SELECTOR_MODEL_FILE_NAME = "M_Liveness_Cnn_half.model"; //模型文件 -> 分类
    public static final String LICENSE_FILE_NAME = "SenseID_Liveness_Interactive.lic";//商汤模块离线授权文件名
    public static final String DETECTION_MODEL_FILE_NAME = "M_Detect_Hunter_SmallFace.model";//商汤模块检测模型文件名

    @Deprecated
    public static final float DEFAULT_HACK_THRESHOLD = 0.95f; //默认值
    /**
     * Timeout expressed as a number of frames, not time.
     */
    public static final int DEFAULT_DETECT_TIME_OUT = 10; // detectTimeOut 帧数

    /**
     * Action identifiers as strings, separate from the integer motion codes used by the
     * activities.
     */
    public static final String ST_ACTION_BLINK = "blink";// 商汤活体id 眨眼
    public static final String ST_ACTION_OPENMOUTH = "openMouth"; // 张嘴
    public static final String ST_ACTION_NOD = ""; // 点头
    public static final String ST_ACTION_HEADSHAKE = "headShake"; // 摇头

    public static final String cmd_face = "face";//实名过程中的活体检测
    public static final String cmd_ocr = "";//实名过程中的ocr

    public static final String EPAYSDK_BIZTYPE = "";//epay业务类型
    public static final String VERIFYSDK_BIZTYPE = ""; // 增验sdk使用
    public static final String VERIFYSDK_BIZTYPE_STATE = "platform"; // 增验sdk风控标识

    //照片合规性校验失败重试的交互弹窗文字需求
    public static final String DIALOG_CONFIRM_STATE_1 = "1"; // 重拍一次
    /**
     * Confirm states 1 and 3 both mean retake once, and 2 means retake failed and leaves
     * verification. The cancel state shares the value "1", so confirm and cancel states are told
     * apart by context, not by value.
     */
    public static final String DIALOG_CONFIRM_STATE_2 = "2";//重拍失败 退出实名
    public static final String DIALOG_CONFIRM_STATE_3 = "3"; // 重拍一次
    public static final String DIALOG_CANCEL_STATE = "1"; // 暂不实名

  //touch数据采集
    public static final String DATA_COLLECT_ST_V2 = "3";
    /**
     * Data-collection source codes.
     */
    public static final String DATA_COLLECT_GZT = "1";
}

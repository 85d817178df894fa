package com.netease.epay.sdk.face.model;

/**
 * Face configuration from faceDetect_main_config.data: the suggested channel and its liveness
 * settings.
 */
public class FaceMain {
    public boolean isNeedSetShortPwd;
    public String suggestChannel;
    public String livenessSeq;
    public String livenessLevel;
    public String hackThreshold;
    public String detectTimeout;
    public String checkType;
    public AgreementInfo agreementInfo;

    public static class AgreementInfo extends com.netease.epay.sdk.base.model.AgreementInfo {
        public boolean defaultChooseAgreement;
    }
}

package com.netease.epay.sdk.face.model;

/**
 * Result of validate_liveness_info_v2.data; the liveness id is read from the raw body.
 */
public class FaceValidateResp {
}

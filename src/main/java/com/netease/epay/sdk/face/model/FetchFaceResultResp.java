package com.netease.epay.sdk.face.model;

/**
 * Result of fetch_face_result.data.
 */
public class FetchFaceResultResp {
}

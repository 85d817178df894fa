package com.netease.epay.sdk.base.api;

import com.netease.epay.sdk.base.ui.SdkActivity;

/**
 * Service the face begin page visits to ask for the permissions that liveness needs.
 */
public interface ISTFaceService {

    void requestSDKPermission(SdkActivity activity, int requestCode, String... permissions);
}

/*
 * Implements IFaceService by passing each permission request straight to the given SdkActivity's
 * requestSDKPermission, with the same request code and permissions.
 */
package app.face;

import com.netease.epay.sdk.base.api.IFaceService;
import com.netease.epay.sdk.base.ui.SdkActivity;

/**
 * 人脸权限申请服务
 */
public class FacePermissionService implements IFaceService {

    @Override
    public void requestSDKPermission(SdkActivity activity, int requestCode, String... permissions) {
        activity.requestSDKPermission(requestCode, permissions);

    }
}

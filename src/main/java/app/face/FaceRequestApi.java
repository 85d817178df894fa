/*
 * Sends the face module's two server calls. Each method starts from
 * FaceController.buildExtraParams, adds its own fields and hands the request to
 * HttpClient.startRequest. The caller's callback receives the result. The class keeps no state, so
 * any instance works.
 */
package app.face;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.face.controller.FaceController;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;

import org.json.JSONObject;

/**
 * 人脸模块的网络请求相关Api
 */
public class FaceRequestApi {

    /**
     * 获取人脸识别结果
     * @param activity activity对象
     * @param uuid uuid
     * @param orderNo 订单号
     * @param callback 网络回调
     */
    public void fetchFaceResult(FragmentActivity activity, String uuid, String orderNo, NetCallback<FetchFaceResultResp> callback) {
        // Posts uuid and orderNo to fetch_face_result.data, and the reply is parsed into
        // FetchFaceResultResp for the callback.
        JSONObject data = FaceController.buildExtraParams();
        LogicUtil.jsonPut(data, "uuid", uuid);
        LogicUtil.jsonPut(data, "orderNo", orderNo);
        HttpClient.startRequest("fetch_face_result.data", data, false, activity, callback, true);
    }

    /**
     * 上传身份信息
     * @param activity activity对象
     * @param faceDetectBizType 人脸检测业务类型
     * @param orderId 订单号
     * @param callback 网络回调
     */
    public void uploadIdentity(FragmentActivity activity, String faceDetectBizType, String orderId, NetCallback callback) {
        // Same pattern, posting faceDetectBizType and orderId to upload_identity.data with an
        // untyped callback.
        JSONObject data = FaceController.buildExtraParams();
        LogicUtil.jsonPut(data, "faceDetectBizType", faceDetectBizType);
        LogicUtil.jsonPut(data, "orderId", orderId);
        HttpClient.startRequest("upload_identity.data", data, false, activity, callback, true);
    }

}

package stub.epay;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in endpoints of face verification and bank-card scanning. A liveness result passes when it
 * holds liveness data and a signature (no face is compared).
 */
public class FaceEndpoints {

    public static void register() {
        PayServer.register("faceDetect_main_config.data", request -> new JSONObject()
                .put("suggestChannel", "ST")
                .put("livenessSeq", "blink,nod")
                .put("livenessLevel", "NORMAL")
                .put("detectTimeout", "10")
                .put("hackThreshold", "0.95")
                .put("isNeedSetShortPwd", false));
        PayServer.register("validate_liveness_info_v2.data", request -> {
            JSONObject info = request.optJSONObject("livenessInfo");
            String file = info == null ? "" : info.optString("livenessEncodeFile");
            if (file.isEmpty() || request.optString("signature").isEmpty()) {
                return new JSONObject().put("retcode", "090099").put("retdesc", "活体数据无效，请重试");
            }
            return new JSONObject().put("livenessId", UUID.randomUUID().toString());
        });
        PayServer.register("liveness_img_upload.data", request -> new JSONObject());
        PayServer.register("ocr_bill_record.data", request -> new JSONObject());
        PayServer.register("fetch_face_result.data", request -> new JSONObject()
                .put("uuid", request.optString("uuid"))
                .put("orderNo", request.optString("orderNo")));
        PayServer.register("upload_identity.data", request -> new JSONObject()
                .put("orderId", request.optString("orderId")));
    }
}

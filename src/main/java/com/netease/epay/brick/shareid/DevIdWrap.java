/*
 * Builds device fingerprint JSON, optionally seeded from a caller map, and adds the stored
 * device-id record from SharedId: the current id plus its history. V1 uses build fields and
 * location with the ".android_id" record, and V2 uses DFSClient.getDeviceInfo with
 * ".android_id_2". Both paths pass the plain JSON to DfsMessageSink and then return an encrypted
 * envelope. The content is encrypted with a fresh random 16-byte key and Base64-encoded under
 * "data", next to the output of a second cipher call on that key. Separate helpers read the
 * current V1 or V2 id, and refreshUUID overwrites the V2 one.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.os.Build;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.brick.dfs.DFSRom;
import com.netease.epay.brick.dfs.DfsMessageSink;
import com.netease.epay.brick.shareid.crypto.Base64Encoder;
import com.netease.epay.brick.shareid.crypto.SymmetricCipher;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevIdWrap {

    /**
     * 获取uuid相关加密参数
     */
    public static String getUuidMd5(Context context) {
        // Stays null when no SharedId instance is available.
        String encrypted = null;
        SharedId sharedId = SharedId.getInstance(context.getApplicationContext());
        if (sharedId != null) {
            encrypted = sharedId.getCurrentId(".android_id");
        }
        return encrypted;
    }

    public static JSONObject getFp(Context context, String latitude, String longitude, Map<String, String> addMap) {
        JSONObject jsonObject;
        // Caller entries form the base, and the fixed keys below replace any entries with the same
        // name.
        if (addMap != null && addMap.size() > 0) {
            jsonObject = new JSONObject(addMap);
        } else {
            jsonObject = new JSONObject();
        }
        try {
            //基础类型的记录下
            jsonObject.put("deviceModel", android.os.Build.MODEL);
            jsonObject.put("deviceName", android.os.Build.DEVICE);
            jsonObject.put("deviceOSVersion", android.os.Build.VERSION.SDK_INT);
            // A null coordinate leaves that key absent, because put with a null value removes the
            // mapping.
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);

        } catch (JSONException e) {
            // On failure the partly filled object is still used.
            e.printStackTrace();
        }

        //android_id
        SharedId sharedId = SharedId.getInstance(context.getApplicationContext());
        if (sharedId == null) {
            // Without SharedId the fingerprint is still sent and encrypted, just without ids.
            return encodeJson(jsonObject);
        }

        DeviceIdInfo idInfo = sharedId.getIdInfo(".android_id");
        if (idInfo != null && idInfo.deviceId != null && idInfo.deviceId.size() != 0) {
            try {
                jsonObject.put("version", sharedId.getVersion());
                // The first id is current and the rest become history. Example: ids [A, B, C] give
                // uuid A and uuidHistory [B, C]. A single id gives an empty history array.
                jsonObject.put("uuid", idInfo.deviceId.get(0));

                int size = idInfo.deviceId.size();
                JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < size; i++) {
                    jsonArray.put(idInfo.deviceId.get(i));
                }
                jsonObject.put("uuidHistory", jsonArray);
                jsonObject.put("case", idInfo.caseInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return encodeJson(jsonObject);
        } else {
            return encodeJson(jsonObject);
        }
    }

    private static JSONObject encodeJson(JSONObject jsonObject) {
        // The unencrypted JSON goes to the sink before encryption.
        DfsMessageSink.send(jsonObject.toString());

        return encodeString(jsonObject.toString());
    }

    private static JSONObject encodeString(String content) {
        JSONObject encryptedJson = new JSONObject();
        try {
            // A new key for each call means identical content encrypts differently each time.
            SecureRandom random = new SecureRandom();
            byte[] key = new byte[16];
            random.nextBytes(key);

            byte[] encryptedContent = SymmetricCipher.encrypt(content.getBytes(Charset.forName("UTF-8")), key);
            // The debug flag in DfsConfig decides which string the key is used with here.
            String encryptedKey = SymmetricCipher.encrypt(!DFSRom.getDfsConfig().debug ? SharedId.getPk(0) : "", key);
            String encodedContent = Base64Encoder.encode(encryptedContent);

            encryptedJson.put("", encryptedKey);
            encryptedJson.put("", "2");
            encryptedJson.put("", "2");
            encryptedJson.put("data", encodedContent);
        } catch (Exception e) {
            // Any failure is printed, and the envelope is returned with only the fields put before
            // it.
            e.printStackTrace();
        }
        return encryptedJson;
    }

    public static JSONObject getFp(Context context, String latitude, String longitude) {
        return getFp(context, latitude, longitude, null);
    }

    /**
     * V2添加设备信息收集
     */
    public static JSONObject getFpV2(Context context, Map<String, String> addMap) {
        JSONObject jsonObject = null;

        if (addMap != null && addMap.size() > 0) {
            // With no extras jsonObject stays null, and the code uses whatever
            // DFSClient.getDeviceInfo returns.
            jsonObject = new JSONObject(addMap);
        }

        //设备唯一性信息
        jsonObject = DFSClient.getDeviceInfo(context, jsonObject);

        //android_id_2
        SharedId sharedId = SharedId.getInstance(context.getApplicationContext());
        if (sharedId == null) {
            return encodeJson(jsonObject);
        }

        DeviceIdInfo idInfo = sharedId.getIdInfo(".android_id_2");
        if (idInfo != null && idInfo.deviceId != null && idInfo.deviceId.size() != 0) {
            try {
                jsonObject.put("version", sharedId.getVersion());
                jsonObject.put("uuid", idInfo.deviceId.get(0));

                int size = idInfo.deviceId.size();
                JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < size; i++) {
                    jsonArray.put(idInfo.deviceId.get(i));
                }
                jsonObject.put("uuidHistory", jsonArray);
                jsonObject.put("case", idInfo.caseInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return encodeJson(jsonObject);
        } else {
            return encodeJson(jsonObject);
        }
    }

    /**
     * 获取uuid相关加密参数
     */
    public static String getUuidMd5V2(Context context) {
        String encrypted = null;
        SharedId sharedId = SharedId.getInstance(context.getApplicationContext());
        if (sharedId != null) {
            encrypted = sharedId.getCurrentId(".android_id_2");
        }
        return encrypted;
    }

    /**
     * 刷新uuid相关加密参数
     */
    public static void refreshUUID(Context context, String newUuidMd5) {
        SharedId sharedId = SharedId.getInstance(context.getApplicationContext());
        if (sharedId != null) {
            // Only the V2 record is overwritten; the V1 ".android_id" id is left untouched.
            sharedId.setCurrentId(newUuidMd5, ".android_id_2");
        }
    }
}

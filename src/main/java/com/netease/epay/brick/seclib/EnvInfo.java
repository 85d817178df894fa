package com.netease.epay.brick.seclib;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One environment record reported by the native library, kept as the JSON it came in.
 */
public class EnvInfo {
    public final JSONObject info;

    private EnvInfo(JSONObject info) {
        this.info = info;
    }

    public static EnvInfo toEnvInfo(JSONObject json) {
        return new EnvInfo(json);
    }

    /**
     * A null, empty or unreadable report gives an empty list.
     */
    public static List<EnvInfo> toEnvInfoList(String json) {
        List<EnvInfo> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                list.add(toEnvInfo(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

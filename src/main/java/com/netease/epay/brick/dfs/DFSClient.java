/*
 * Writes the device's build and display data into a JSON object. register ignores the application
 * and only stores the receiver in DfsMessageSink.
 */
package com.netease.epay.brick.dfs;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device fingerprint: the device's build and screen data.
 */
public class DFSClient {

    public static void register(Application application, DfsMessageSink.Receiver receiver) {
        DfsMessageSink.setReceiver(receiver);
    }

    /**
     * Adds the device data to json (a new object when null) and returns it.
     */
    public static JSONObject getDeviceInfo(Context context, JSONObject json) {
        // The caller's object is filled in place and returned, so existing keys with the same
        // names are overwritten.
        JSONObject info = json != null ? json : new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("deviceModel", Build.MODEL);
            info.put("deviceName", Build.DEVICE);
            info.put("deviceOSVersion", Build.VERSION.SDK_INT);
            info.put("osRelease", Build.VERSION.RELEASE);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            info.put("screen", dm.widthPixels + "x" + dm.heightPixels);
            info.put("density", dm.densityDpi);
            info.put("packageName", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }
}

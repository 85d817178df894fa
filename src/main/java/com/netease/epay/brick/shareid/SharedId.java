/*
 * Keeps, for each preference key, a JSON array of ids in a private preferences file, with the
 * current id first. getIdInfo reads the list; when it is empty, it stores a new id through
 * setCurrentId and reads the list again. setCurrentId moves or inserts a value at the front and
 * writes synchronously. getInstance keeps one instance per process, built on the application
 * context.
 */
package com.netease.epay.brick.shareid;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Device ids kept in the app's preferences, one list per key. An id is the MD5 of a random UUID,
 * made on the first read of its key.
 */
public class SharedId {
    private static final String VERSION = "1";
    private static final String[] PK = {
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNnFMkaej9XG8MsovLNru/T/BgWq7wnXEtML7DzG5kWUrTtWdwTZ60dPgldygdDtuaL4nLVxkqm60SSnbG9WXFvDG9ucz1P9IkjaqpMtZZ5Kgkcf3kJeOAJ6rj/af2zGg351odApQR9NBr7v2S6nXzzgXuVU7Edo5HBy0gA/L8aQIDAQAB"
    };
    private static SharedId instance;

    private final SharedPreferences preferences;

    private SharedId(Context context) {
        preferences = context.getSharedPreferences("epay_shared_id", Context.MODE_PRIVATE);
    }

    public static synchronized SharedId getInstance(Context context) {
        // A null context on the first call returns null; after the instance exists, the context is
        // ignored.
        if (instance == null && context != null) {
            instance = new SharedId(context.getApplicationContext());
        }
        return instance;
    }

    public static String getPk(int index) {
        // The array holds one entry, so any index other than 0 throws
        // ArrayIndexOutOfBoundsException.
        return PK[index];
    }

    /** Version of the id format. */
    public String getVersion() {
        return VERSION;
    }

    /** The current id of the key. */
    public String getCurrentId(String key) {
        // getIdInfo fills an empty key before this first element is read.
        return getIdInfo(key).deviceId.get(0);
    }

    public synchronized DeviceIdInfo getIdInfo(String key) {
        DeviceIdInfo info = new DeviceIdInfo();
        info.deviceId = read(key);
        info.caseInfo = "stored";
        if (info.deviceId.isEmpty()) {
            setCurrentId(newId(), key);
            info.deviceId = read(key);
            info.caseInfo = "new";
        }
        return info;
    }

    /** Makes value the current id of the key; the former ids stay as its history. */
    public synchronized void setCurrentId(String value, String key) {
        List<String> ids = read(key);
        // Removing the value first keeps the list free of duplicates, e.g. setting a on [b, a]
        // gives [a, b].
        ids.remove(value);
        ids.add(0, value);
        preferences.edit().putString(key, new JSONArray(ids).toString()).commit();
    }

    private static String newId() {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(UUID.randomUUID().toString().getBytes(Charset.forName("UTF-8")));
            // Formats the 16 digest bytes as 32 lowercase hex digits. The zero padding keeps
            // leading zero bytes.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private List<String> read(String key) {
        List<String> ids = new ArrayList<>();
        try {
            // A missing key reads as an empty array, and text that cannot be parsed leaves the
            // list empty.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }
}

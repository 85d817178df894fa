/*
 * Puts a key and value into a JSONObject, doing nothing for a null object and printing rather than
 * throwing any JSONException.
 */
package com.netease.epay.brick.stface.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static void jsonPut (JSONObject object, String key, Object value) {
        if (object == null) {
            return;
        }
        try {
            object.put (key, value);
        } catch (JSONException e) {
            e.printStackTrace ();
        }
    }
}

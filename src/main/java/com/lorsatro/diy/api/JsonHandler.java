package com.lorsatro.diy.api;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Static readers for server and asset JSON. Every method accepts a null object and never throws:
 * a missing key, a JSON null or a value of the wrong type gives the default (0, 0, false, "",
 * null for an object, an empty list), so results can be chained straight into other calls.
 */
public class JsonHandler {

    private static final String TAG = "JsonHandler";

    /**
     * Key of the result code in a response of the old API: zero or more is success, a negative
     * value an auth failure.
     */
    private static final String KEY_RESULT = "result";

    /**
     * Null for null, empty or invalid text.
     */
    public static JSONObject parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            Log.e(TAG, e.toString(), e);
        }
        return null;
    }

    /**
     * 0 when the response has no result code.
     */
    public static int getResult(JSONObject obj) {
        return parseInt(obj, KEY_RESULT);
    }

    public static int parseInt(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return 0;
        }
        return obj.optInt(key, 0);
    }

    /**
     * A float, so that template fractions times a float size round to an int; the callers keep
     * prices as floats too.
     */
    public static float parseFloat(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return 0f;
        }
        // optDouble gives NaN for a missing key or a non-number.
        double value = obj.optDouble(key, 0.0);
        return Double.isNaN(value) ? 0f : (float) value;
    }

    public static boolean parseBoolean(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return false;
        }
        return obj.optBoolean(key, false);
    }

    /**
     * "" for a missing key or a JSON null, never the text "null".
     */
    public static String parseString(JSONObject obj, String key) {
        if (obj == null || key == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }

    public static JSONObject parseJson(JSONObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        return obj.optJSONObject(key);
    }

    /**
     * The objects of the array under key, in order; entries that are not objects are skipped.
     */
    public static List<JSONObject> parseList(JSONObject obj, String key) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray array = (obj == null || key == null) ? null : obj.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The array under key as strings, in order; JSON nulls are skipped.
     */
    public static List<String> parseStringList(JSONObject obj, String key) {
        List<String> list = new ArrayList<String>();
        JSONArray array = (obj == null || key == null) ? null : obj.optJSONArray(key);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    list.add(array.optString(i));
                }
            }
        }
        return list;
    }
}

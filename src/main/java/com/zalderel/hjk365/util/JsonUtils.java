package com.zalderel.hjk365.util;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Reads top-level keys of a JSON object text and maps JSON to beans with Gson. Never throws:
 * null, non-JSON text or a missing key give null (getJsonString) or 0 (getJsonInt).
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Strings unquoted, numbers and booleans as text, objects and arrays as their JSON text, a
     * JSON null as "null"; null when json is not an object or has no such key.
     */
    public static String getJsonString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            return object.has(key) ? object.optString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Accepts 1 and "1"; missing, non-numeric or invalid JSON give 0. */
    public static int getJsonInt(String json, String key) {
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Null for null, "", "null" or text Gson cannot map to the class. */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null || json.trim().length() == 0 || "null".equals(json.trim())) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}

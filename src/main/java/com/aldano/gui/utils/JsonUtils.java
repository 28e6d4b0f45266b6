package com.aldano.gui.utils;

import org.json.JSONObject;

import java.lang.reflect.Type;

/** The old generation's JSON helper: {@link app.json.JsonUtils}, also cleaning nulls out of an org.json object. */
public class JsonUtils extends app.json.JsonUtils {

    /** Drops the keys whose value is JSON null, so that the bean's own defaults stay. */
    public static void replaceJsonObjectNullValue(JSONObject jsonObject, Class<?> cls) {
        if (jsonObject == null) {
            return;
        }
        java.util.Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            if (value == null || value == JSONObject.NULL) {
                keys.remove();
            } else if (value instanceof JSONObject) {
                replaceJsonObjectNullValue((JSONObject) value, cls);
            }
        }
    }

    /** The Gson tree form: null strings become "", missing lists empty ({@link #fixObjectFields}). */
    public static void replaceJsonObjectNullValue(com.google.gson.JsonObject jsonObject, Class<?> cls) {
        fixObjectFields(jsonObject, cls);
    }

    public static <T> T fromJson(com.google.gson.JsonElement json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        return fromJsonType(json, type);
    }

    public static <T> T fromJson(com.google.gson.stream.JsonReader reader, Class<T> cls) {
        return gson.fromJson(reader, cls);
    }

    /** Puts "" in place of each JSON null (nested objects too), so that the lookups that follow find the key. */
    public static JSONObject replaceNullValueInJSONObject(JSONObject jsonObject) {
        for (java.util.Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            try {
                if (value == JSONObject.NULL) {
                    jsonObject.put(key, "");
                } else if (value instanceof JSONObject) {
                    replaceNullValueInJSONObject((JSONObject) value);
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return jsonObject;
    }
}

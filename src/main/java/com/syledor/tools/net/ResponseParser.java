package com.syledor.tools.net;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the directory's JSON replies; a null object reads as empty. The opt* reads follow
 * JSONObject's own rules, the get* reads are lenient (flags as 1/0, numbers as strings).
 */
public class ResponseParser implements ConfigSource {

    private final JSONObject json;

    public ResponseParser(JSONObject json) {
        // A null object becomes an empty one, so every read gives its default.
        this.json = json == null ? new JSONObject() : json;
    }

    public boolean has(String key) {
        // True for a key holding JSON null, too.
        return json.has(key);
    }

    @Override
    public boolean containsKey(String key) {
        return json.has(key);
    }

    @Override
    public boolean optBoolean(String key) {
        return json.optBoolean(key);
    }

    @Override
    public boolean optBoolean(String key, boolean defaultValue) {
        return json.optBoolean(key, defaultValue);
    }

    @Override
    public int optInt(String key) {
        return json.optInt(key);
    }

    @Override
    public int optInt(String key, int defaultValue) {
        return json.optInt(key, defaultValue);
    }

    /** The number under key, 0 when it is missing or not a number. */
    public int optInteger(String key) {
        return optInteger(key, 0);
    }

    public long optLong(String key, long defaultValue) {
        return json.optLong(key, defaultValue);
    }

    /** The number under key, or defaultValue when it is missing or not a number. */
    public Integer optInteger(String key, Integer defaultValue) {
        Object value = json.opt(key);
        if (value instanceof Number) {
            // Fractions are cut off: 3.9 gives 3.
            return ((Number) value).intValue();
        }
        try {
            // " 42 " gives 42; "4.5", or a missing key (read as "null"), gives the default.
            return Integer.valueOf(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            // defaultValue may be null in this overload.
            return defaultValue;
        }
    }

    @Override
    public String optString(String key) {
        return json.optString(key);
    }

    @Override
    public String optString(String key, String defaultValue) {
        return json.optString(key, defaultValue);
    }

    public JSONObject optJSONObject(String key) {
        return json.optJSONObject(key);
    }

    public JSONArray optJSONArray(String key) {
        return json.optJSONArray(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Lenient: a flag sent as 1/0 or as text is still read.
        return SafeParser.getBoolean(json.opt(key), defaultValue);
    }

    public int getInt(String key) {
        return SafeParser.toInt(json.opt(key), 0);
    }

    /** The text under key, or defaultValue when it is missing or null. */
    public String getString(String key, String defaultValue) {
        Object value = json.opt(key);
        // A JSON null is treated as missing.
        return value == null || value == JSONObject.NULL ? defaultValue : SafeParser.toSafeString(value);
    }

    public JSONObject getObject(String key) {
        return json.optJSONObject(key);
    }

    public JSONArray getArray(String key) {
        return json.optJSONArray(key);
    }

    /**
     * A value that is not an array also gives defaultValue.
     */
    public JSONArray getJSONArray(String key, JSONArray defaultValue) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? defaultValue : array;
    }
}

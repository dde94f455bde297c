package com.syledor.tools.net;

import org.json.JSONObject;

/** A JSON object that may be missing: a null one has no keys and gives the defaults. */
public final class JsonWrapper {
    private final JSONObject json;

    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    public boolean has(String key) {
        return json != null && json.has(key);
    }

    /** A boolean, or 1/0, "true"/"false", "1"/"0"; anything else gives the default. */
    public boolean optBoolean(String key, boolean defaultValue) {
        // A missing wrapped object reads the same as a missing key.
        Object value = json == null ? null : json.opt(key);
        if (value instanceof Boolean) return (Boolean) value;
        // 2 or -1 give true; 0.5 becomes 0 and gives false.
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        // Strings must match exactly: "TRUE" or " 1" give the default.
        if ("true".equals(value) || "1".equals(value)) return true;
        if ("false".equals(value) || "0".equals(value)) return false;
        return defaultValue;
    }
}

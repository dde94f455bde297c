package com.syledor.tools.net;

import java.util.List;
import java.util.Map;

/**
 * Typed reads of a parameter map (XML-RPC structs, event data): values are converted leniently,
 * byte[] being read as UTF-8 text.
 */
public class EventParams implements ConfigSource {

    /**
     * Held as given, so later changes to the map show through; the instance getters need it
     * non-null.
     */
    private final Map map;

    public EventParams(Map map) {
        this.map = map;
    }

    /** The list under key; defaultValue when there is none, or when it is empty and allowEmpty is false. */
    public static List getList(Map map, String key, List defaultValue, boolean allowEmpty) {
        // Only this static reader accepts a null map.
        Object value = map == null ? null : map.get(key);
        // A value of another type also gives the default: a String under key returns defaultValue.
        if (!(value instanceof List) || (!allowEmpty && ((List) value).isEmpty())) {
            return defaultValue;
        }
        return (List) value;
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return SafeParser.getBoolean(map.get(key), defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return SafeParser.toInt(map.get(key), defaultValue);
    }

    /** The text under key, or defaultValue when it is missing. */
    public String getString(String key, String defaultValue) {
        Object value = map.get(key);
        // A key mapped to null gives defaultValue as well.
        return value == null ? defaultValue : SafeParser.toSafeString(value);
    }

    @Override
    public boolean containsKey(String key) {
        // True for a key mapped to null, although getString gives the default for it.
        return map.containsKey(key);
    }

    @Override
    public boolean optBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public boolean optBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    @Override
    public int optInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public int optInt(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    @Override
    public String optString(String key) {
        // "" for a missing key.
        return getString(key, "");
    }

    @Override
    public String optString(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}

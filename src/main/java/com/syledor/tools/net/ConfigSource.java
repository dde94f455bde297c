package com.syledor.tools.net;

/**
 * A forum config read by key, from get_config's map (EventParams) or the directory's JSON (ResponseParser).
 */
public interface ConfigSource {

    /**
     * True when the key is present, even when its value is null.
     */
    boolean containsKey(String key);

    boolean optBoolean(String key);

    boolean optBoolean(String key, boolean defaultValue);

    int optInt(String key);

    int optInt(String key, int defaultValue);

    String optString(String key);

    String optString(String key, String defaultValue);
}

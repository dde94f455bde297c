/*
 * Wraps one Bundle and hands each typed read to SafeParser, so a missing key or a missing bundle
 * falls back to the defaults.
 */
package com.syledor.tools.net;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads fragment arguments or intent extras leniently: a flag or number may come as text (push extras).
 */
public class ArgumentBooleanReader {

    private final Bundle bundle;

    public ArgumentBooleanReader(Bundle bundle) {
        // A null bundle becomes the shared empty Bundle, so no getter needs a null check.
        this.bundle = bundle == null ? Bundle.EMPTY : bundle;
    }

    public ArgumentBooleanReader(Intent intent) {
        // An intent without extras gives null here, and so the empty bundle.
        this(intent == null ? null : intent.getExtras());
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, Boolean defaultValue) {
        return SafeParser.getBoolean(bundle.get(key), defaultValue);
    }

    public int getInt(String key) {
        return SafeParser.toInt(bundle.get(key), 0);
    }

    public String getString(String key, String defaultValue) {
        Object value = bundle.get(key);
        // Only a missing key or a stored null gives defaultValue; any other value, even empty
        // text, goes through toSafeString.
        return value == null ? defaultValue : SafeParser.toSafeString(value);
    }
}

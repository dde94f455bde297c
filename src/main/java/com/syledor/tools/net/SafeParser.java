/*
 * Turns loosely typed reply values into strings, ints and booleans without throwing. toSafeString
 * underlies the other two, so a byte[] from an XML-RPC base64 field is read as UTF-8 text before
 * it is parsed. A value of an unhandled type, or text that does not parse, yields the caller's
 * default.
 */
package com.syledor.tools.net;

import java.nio.charset.Charset;

/**
 * Lenient conversions of loosely typed reply values (JSON, XML-RPC: byte[] strings, "1"/"0" flags).
 */
public final class SafeParser {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private SafeParser() {
    }

    /** "" for null; byte[] read as UTF-8. */
    public static String toSafeString(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof byte[]) {
            return new String((byte[]) value, UTF8);
        }
        return String.valueOf(value);
    }

    public static int toInt(Object value, int defaultValue) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String || value instanceof byte[]) {
            try {
                // Text is trimmed first, so " 42 " gives 42, while "4.2" or "" throws
                // NumberFormatException and falls back to defaultValue.
                return Integer.parseInt(toSafeString(value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /** Booleans, numbers (non-zero is true) and the strings true/false/1/0. */
    public static boolean getBoolean(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // intValue truncates before the test, so 0.5 reads as false and 2 as true.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String || value instanceof byte[]) {
            String text = toSafeString(value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return defaultValue;
    }
}

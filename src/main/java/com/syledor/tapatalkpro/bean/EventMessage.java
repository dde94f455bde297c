/*
 * Carries one name and a parameter map. Four getters return the same name, and three return the
 * same live map. The typed readers convert stored values leniently instead of throwing.
 */
package com.syledor.tapatalkpro.bean;

import java.util.HashMap;

/**
 * An event posted on the app's event bus: a name and its parameters.
 */
public class EventMessage {

    private final String name;
    /**
     * The reference is final but the contents are not, and every map getter returns this map
     * itself, so changes made through it show in the event.
     */
    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public EventMessage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getEventName() {
        return name;
    }

    public String getAction() {
        return name;
    }

    public String getType() {
        return name;
    }

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        return params.get(key);
    }

    public Object getObject(String key) {
        return params.get(key);
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public HashMap<String, Object> getData() {
        return params;
    }

    public HashMap<String, Object> getDataMap() {
        return params;
    }

    public String getString(String key) {
        Object value = params.get(key);
        // For example, an Integer 5 gives "5"; a missing key gives null.
        return value == null ? null : value.toString();
    }

    /** A number or numeric text as an int; 0 when missing or not a number. */
    public int getInt(String key) {
        Object value = params.get(key);
        if (value instanceof Number) {
            // intValue drops any fraction: 3.9 gives 3.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // trim lets " 42 " give 42; text such as "4.2" or "" lands in the catch and gives
                // 0.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public Integer getInteger(String key) {
        // Never null: a missing or non-numeric value gives 0.
        return Integer.valueOf(getInt(key));
    }

    public boolean getBoolean(String key) {
        Object value = params.get(key);
        // String.valueOf(null) is "null", so a missing key gives false; parseBoolean is true only
        // for "true" in any case, so "yes" or the number 1 give false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }
}

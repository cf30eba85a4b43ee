/*
 * An immutable record of one registry value with its priority, provider and persistence flag.
 * getJson writes the key's code under key and the text under src_value.
 */
package io.selvedex.sdk.config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One DataRegistry value, kept as text. Its type is the key's type, so an entry rebuilt from saved
 * text reads back the same way.
 */
public class ConfigEntry {
    public final ConfigKey key;
    public final String value;
    public final int priority;
    public final String provider;
    public final boolean persistence;
    public final ConfigValueType type;

    public ConfigEntry(ConfigKey key, Object value, int priority, String provider, boolean persistence) {
        this.key = key;
        // Stores any value as its String form and keeps null as null; for example, a Long 42
        // becomes "42".
        this.value = value == null ? null : String.valueOf(value);
        this.priority = priority;
        this.provider = provider;
        this.persistence = persistence;
        this.type = key == null ? null : key.type;
    }

    public JSONObject getJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("key", key.code);
        json.put("src_value", value);
        json.put("priority", priority);
        json.put("provider", provider);
        json.put("is_persistence", persistence);
        return json;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        // Throws NumberFormatException when the stored text is null or not a whole number, for
        // example "4.2".
        return Long.parseLong(value);
    }

    public static class TypeMismatchException extends Exception {
    }
}

package io.selvedex.sdk.utils;

import android.os.Bundle;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtils {
    /** How a value names its data type: PREFIX is "type:value", e.g. "long:3" or "bool:true". */
    public enum FixType {
        PREFIX
    }

    private CommonUtils() {
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(JSONObject json) {
        return json == null || json.length() == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean notNull(Object object) {
        return object != null;
    }

    public static Bundle convertToBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /** A copy with at most max entries, the first ones in the object's order. */
    public static JSONObject truncate(JSONObject json, int max) {
        JSONObject result = new JSONObject();
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext() && result.length() < max) {
            String key = keys.next();
            try {
                result.put(key, json.get(key));
            } catch (JSONException ignored) {
                // a key listed by keys() is present
            }
        }
        return result;
    }

    /**
     * A copy in which each text value carrying its data type ("string:", "int:", "long:",
     * "double:", "bool:") becomes a value of that type; other values are kept as they are, and so
     * is a text whose value does not parse as its type.
     */
    public static JSONObject parseValueWithDataType(JSONObject json, FixType fixType) {
        JSONObject result = new JSONObject();
        if (json == null) {
            return result;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = json.get(key);
                result.put(key, value instanceof String ? parseTyped((String) value) : value);
            } catch (JSONException ignored) {
                // a key listed by keys() is present
            }
        }
        return result;
    }

    private static Object parseTyped(String text) {
        int colon = text.indexOf(':');
        if (colon < 0) {
            return text;
        }
        String value = text.substring(colon + 1);
        try {
            switch (text.substring(0, colon)) {
                case "string":
                    return value;
                case "int":
                    return Integer.parseInt(value);
                case "long":
                    return Long.parseLong(value);
                case "double":
                    return Double.parseDouble(value);
                case "bool":
                    if (value.equals("true") || value.equals("false")) {
                        return Boolean.parseBoolean(value);
                    }
                    return text;
                default:
                    return text;
            }
        } catch (NumberFormatException e) {
            return text;
        }
    }

    public static Object replaceWithJSONNull(String text) {
        return text == null ? JSONObject.NULL : text;
    }

    public static String convertNullStringToNull(String text) {
        return "null".equals(text) ? null : text;
    }
}

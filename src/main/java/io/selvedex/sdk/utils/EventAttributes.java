package io.selvedex.sdk.utils;

import io.selvedex.sdk.component.AbxLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Attribute checks for standard events. */
public final class EventAttributes {
    private EventAttributes() {
    }

    /** A copy of the attributes, or null when there are none or they cannot be copied. */
    public static JSONObject copy(JSONObject attrs) {
        if (attrs == null) {
            return null;
        }
        try {
            return new JSONObject(attrs.toString());
        } catch (JSONException e) {
            AbxLog.e(e, true);
            return null;
        }
    }

    /**
     * The attributes an event labelled label may send: entries with an empty key or a nested
     * object or array value are dropped, and at most max entries are kept, in order.
     */
    public static JSONObject filter(JSONObject attrs, String label, int max) {
        JSONObject result = new JSONObject();
        if (attrs == null) {
            return result;
        }
        Iterator<String> keys = attrs.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = attrs.opt(key);
            if (key.isEmpty() || value instanceof JSONObject || value instanceof JSONArray) {
                AbxLog.w(label + ": attribute dropped: " + key, true);
            } else if (result.length() >= max) {
                AbxLog.w(label + ": more than " + max + " attributes, dropped: " + key, true);
            } else {
                try {
                    result.put(key, value);
                } catch (JSONException e) {
                    AbxLog.e(e, true);
                }
            }
        }
        return result;
    }
}

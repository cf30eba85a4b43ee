/*
 * Holds the caller's extra attributes and the previous and current version strings read by
 * AppEvents.trackAppUpdate, which replaces null versions with empty strings.
 */
package app.event;

import org.json.JSONObject;

public final class AppUpdateInfo {
    public static final String KEY_STRING_EXTRA_ATTR = "extra_attr";
    public static final String KEY_STRING_PREV_VER = "prev_ver";
    public static final String KEY_STRING_CURR_VER = "curr_ver";

    public JSONObject extraAttr = new JSONObject();
    public String previousVersion = null;
    public String currentVersion = null;
}

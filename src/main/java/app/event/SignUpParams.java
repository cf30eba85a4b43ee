/*
 * Holds extra attributes for the sign-up event, initially an empty object.
 */
package app.event;

import org.json.JSONObject;

public final class SignUpParams {
    public static final String KEY_STRING_EXTRA_ATTR = "extra_attr";

    public JSONObject extraAttr = new JSONObject();
}

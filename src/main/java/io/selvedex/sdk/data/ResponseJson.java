/*
 * Holds the body of a user-API answer as a JSONObject. Malformed text throws JSONException.
 */
package io.selvedex.sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/** A user-API answer body. */
public class ResponseJson extends JSONObject {
    public ResponseJson(String json) throws JSONException {
        super(json);
    }
}

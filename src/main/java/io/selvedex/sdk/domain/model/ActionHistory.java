package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

/** One entry of the action history the server keeps for a device or user, as it sent it. */
public final class ActionHistory {
    public final JSONObject json;

    public ActionHistory(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}

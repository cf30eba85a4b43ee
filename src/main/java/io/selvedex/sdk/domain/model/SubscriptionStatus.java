package io.selvedex.sdk.domain.model;

import org.json.JSONObject;

/** The consent flags to send, keyed as the server keeps them (e.g. "abx:mkt_push_flag"). */
public class SubscriptionStatus {
    public final JSONObject properties;

    public SubscriptionStatus(JSONObject properties) {
        this.properties = properties;
    }
}

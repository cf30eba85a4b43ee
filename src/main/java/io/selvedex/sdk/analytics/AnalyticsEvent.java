package io.selvedex.sdk.analytics;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** One tracked event as PushController queues and sends it. */
public class AnalyticsEvent {
    public final String id = UUID.randomUUID().toString();
    /** "abx" for the SDK's standard events, "custom" for the app's own. */
    public final String type;
    public final String name;
    public final JSONObject attrs;
    /** When it happened (epoch millis); 0 means when it was tracked. */
    public final long timestamp;
    /** How long it lasted (millis), e.g. a session; 0 when it has no length. */
    public final long duration;

    public AnalyticsEvent(String type, String name, JSONObject attrs, long timestamp, long duration) {
        this.type = type;
        this.name = name;
        this.attrs = attrs;
        this.timestamp = timestamp == 0L ? System.currentTimeMillis() : timestamp;
        this.duration = duration;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event_id", id);
        json.put("type", type);
        json.put("name", name);
        json.put("attrs", attrs == null ? new JSONObject() : attrs);
        json.put("timestamp", timestamp);
        json.put("duration", duration);
        return json;
    }
}

package io.selvedex.sdk.domain.model;

import io.selvedex.sdk.utils.CommonUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/** A stored trigger row found for an event; keys a map by identity. */
public class InAppTriggerKey {
    public final String campaignId;
    public final String type;
    public final String eventName;
    public final int priority;
    public final String evtProperties;
    public final long lastUpdated;

    public InAppTriggerKey(String campaignId, String type, String eventName, int priority, String evtProperties,
                           long lastUpdated) {
        this.campaignId = campaignId;
        this.type = type;
        this.eventName = eventName;
        this.priority = priority;
        this.evtProperties = evtProperties;
        this.lastUpdated = lastUpdated;
    }

    /**
     * True when the trigger has no property filter, or the event's properties contain every key
     * of the filter object. A filter that is not a JSON object matches nothing.
     */
    public boolean matchesEventProperties(JSONObject eventProperties) {
        if (CommonUtils.isNullOrEmpty(CommonUtils.convertNullStringToNull(evtProperties))) {
            return true;
        }
        try {
            Iterator<String> keys = new JSONObject(evtProperties).keys();
            while (keys.hasNext()) {
                if (eventProperties == null || !eventProperties.has(keys.next())) {
                    return false;
                }
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }
}

package io.selvedex.sdk.domain.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** User properties gathered to be saved together. */
public class UserPropertyBuilder {
    public final Map<String, Object> properties = new LinkedHashMap<>();

    public UserPropertyBuilder add(String key, Object value) {
        properties.put(key, value);
        return this;
    }
}

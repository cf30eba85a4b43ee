package io.selvedex.sdk.domain.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The user properties saved so far. */
public class UserPropertySnapshot {
    public final Map<String, Object> properties = new ConcurrentHashMap<>();
}

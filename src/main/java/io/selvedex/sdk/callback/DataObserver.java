package io.selvedex.sdk.callback;

import io.selvedex.sdk.config.ConfigEntry;

/** Told when a DataRegistry key gets a new entry; previous is null for a first value. */
public interface DataObserver {
    void onChanged(ConfigEntry previous, ConfigEntry current);
}

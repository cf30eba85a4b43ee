package io.selvedex.sdk.tracking;

/** Receives the SDK's internal diagnostics. */
public interface Tracker {
    void log(String message);
}

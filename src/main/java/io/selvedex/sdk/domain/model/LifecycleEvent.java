/*
 * The single lifecycle event InAppMessageManager handles: the activity pausing.
 */
package io.selvedex.sdk.domain.model;

public enum LifecycleEvent {
    ON_PAUSE
}

package io.selvedex.sdk.core;

/** The set of SDK parts a PushHandler runs on (ComponentContainer). */
public interface AppComponents {
}

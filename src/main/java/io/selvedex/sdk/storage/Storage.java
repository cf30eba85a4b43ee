package io.selvedex.sdk.storage;

/** Where the SDK keeps its saved state. */
public interface Storage {
    /** The saved text, or null when nothing is saved under the key. */
    String readString(String key);
}

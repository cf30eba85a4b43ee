// Stand-in for Crashlytics' key-value store (Firebase not served; obfuscated): toMap() copies the current entries.
package w5;

import java.util.HashMap;
import java.util.Map;

public final class MapSnapshot {
    private final Map<Object, Object> entries = new HashMap<>();

    public synchronized void put(Object key, Object value) {
        entries.put(key, value);
    }

    public synchronized Map<Object, Object> toMap() {
        return new HashMap<>(entries);
    }
}

// Stand-in for androidx.work's Data (not served; obfuscated): an immutable key/value bag.
package k2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class WorkData {
    public static final WorkData EMPTY = new WorkData(new HashMap<>());
    public final Map<String, Object> a;

    public WorkData(Map<String, Object> values) {
        this.a = Collections.unmodifiableMap(new HashMap<>(values));
    }
}

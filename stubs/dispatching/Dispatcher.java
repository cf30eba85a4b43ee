// Stand-in for Firebase transport's DefaultScheduler (not served; obfuscated): registered backends, the work scheduler, and
// the encoded events persisted per backend.
package dispatching;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;
import scheduling.Scheduler;

public final class Dispatcher {
    public static final Logger logger = Logger.getLogger("DefaultScheduler");
    public final Map<String, ?> backends;
    public final Scheduler workScheduler;
    public final Map<String, List<Object>> persisted = new ConcurrentHashMap<>();

    public Dispatcher(Map<String, ?> backends, Scheduler workScheduler) {
        this.backends = backends;
        this.workScheduler = workScheduler;
    }

    synchronized void persist(String backendName, Object encoded) {
        persisted.computeIfAbsent(backendName, k -> new ArrayList<>()).add(encoded);
    }
}

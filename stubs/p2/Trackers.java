// Stand-in for androidx.work's constraint Trackers (not served): which constraints hold now, and who listens for changes.
package p2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Trackers {
    private final Set<String> met = new HashSet<>();
    final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    public void set(String constraint, boolean holds) {
        synchronized (this) {
            if (holds) met.add(constraint); else met.remove(constraint);
        }
        for (Runnable listener : listeners) listener.run();
    }

    synchronized boolean allMet(Set<String> constraints) {
        return met.containsAll(constraints);
    }
}

// Stand-in for androidx.work's SettableFuture (not served): set once or cancelled, then runs its listeners.
package v2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Unlike androidx.work's SettableFuture, this stub has no get() or setException(); callers read
 * value directly.
 */
public final class SettableResult {
    public volatile Object value;
    private boolean done;
    private final List<Runnable> listeners = new ArrayList<>();

    public boolean set(Object v) {
        return complete(v);
    }

    public boolean cancel() {
        return complete(new CancelledState());
    }

    public void addListener(Runnable listener, Executor executor) {
        synchronized (this) {
            if (!done) {
                listeners.add(() -> executor.execute(listener));
                return;
            }
        }
        executor.execute(listener);
    }

    private boolean complete(Object v) {
        List<Runnable> toRun;
        synchronized (this) {
            if (done) return false;
            done = true;
            value = v;
            toRun = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }
}

// Stand-in for Play services' CancellationToken (obfuscated): cancelled once, then tells its callbacks.
package t2;

import java.util.ArrayList;

public class f_2 {
    private boolean cancelled;
    private final ArrayList<Runnable> callbacks = new ArrayList<>();

    public void onCanceled(Runnable callback) {
        synchronized (this) {
            if (!cancelled) {
                callbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    public void cancel() {
        ArrayList<Runnable> toRun;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            cancelled = true;
            toRun = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        // Callbacks run synchronously on the thread calling cancel() or onCanceled(), whereas Play
        // services delivers token listeners on the main thread.
        for (Runnable callback : toRun) {
            callback.run();
        }
    }
}

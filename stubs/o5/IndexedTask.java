// Stand-in for a merged library's indexed Runnable (obfuscated): kind 15 passes the delegate's result to the tracking worker,
// or a retry if its constraints became unmet.
package o5;

import androidx.work.impl.workers.ConstraintTrackingWorker;
import k2.RetryResult;
import v2.SettableResult;

public final class IndexedTask implements Runnable {
    private final ConstraintTrackingWorker worker;
    private final SettableResult future;

    public IndexedTask(int kind, ConstraintTrackingWorker worker, SettableResult future) {
        this.worker = worker;
        this.future = future;
    }

    @Override
    public void run() {
        synchronized (worker.f) {
            worker.h.set(worker.g ? new RetryResult() : future.value);
        }
    }
}

// Stand-in for androidx.work's listen(...) of WorkConstraintsTracker (not served; obfuscated): a job that marks the worker's
// constraints unmet (g, under f) when they stop holding, until it is cancelled.
package p2;

import B7.CoroutineJob;
import B7.Dispatcher;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import t2.r_2;

public final class ConstraintListening {
    public static CoroutineJob listen(ConstraintChecker checker, r_2 spec, Dispatcher dispatcher, ConstraintTrackingWorker worker) {
        CoroutineJob[] job = new CoroutineJob[1];
        Runnable listener = () -> dispatcher.execute(() -> {
            if (job[0].cancelled || checker.allMet(spec)) return;
            synchronized (worker.f) {
                worker.g = true;
            }
        });
        job[0] = new CoroutineJob(() -> checker.trackers.listeners.remove(listener));
        checker.trackers.listeners.add(listener);
        return job[0];
    }
}

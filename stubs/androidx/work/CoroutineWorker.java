// Stand-in for androidx.work's CoroutineWorker (not served; obfuscated fields): its result future f and its job e.
package androidx.work;

import B7.JobHandle;
import v2.SettableResult;

public abstract class CoroutineWorker {
    public final SettableResult f = new SettableResult();
    public final JobHandle e;

    protected CoroutineWorker(JobHandle job) {
        this.e = job;
    }
}

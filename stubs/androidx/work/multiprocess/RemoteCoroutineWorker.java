// Stand-in for androidx.work's RemoteCoroutineWorker (not served; obfuscated fields): its result future j and its job i.
package androidx.work.multiprocess;

import B7.JobHandle;
import v2.SettableResult;

public abstract class RemoteCoroutineWorker {
    public final SettableResult j = new SettableResult();
    public final JobHandle i;

    protected RemoteCoroutineWorker(JobHandle job) {
        this.i = job;
    }
}

// Stand-in for androidx.work's WorkerParameters (not served; obfuscated): the work id, its input and its executor.
package k2;

import java.util.UUID;
import java.util.concurrent.Executor;

public final class WorkParams {
    public final UUID a;
    public final WorkData b;
    public final Executor f;

    public WorkParams(UUID id, WorkData input, Executor executor) {
        this.a = id;
        this.b = input;
        this.f = executor;
    }
}

// Stand-in for a kotlinx.coroutines job (not on the class path; obfuscated): cancelling it stops its work.
package B7;

import java.util.concurrent.CancellationException;

public class CoroutineJob implements JobHandle {
    public volatile boolean cancelled;
    private final Runnable onCancel;

    public CoroutineJob(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    @Override
    public void cancel(CancellationException cause) {
        if (cancelled) return;
        cancelled = true;
        if (onCancel != null) onCancel.run();
    }
}

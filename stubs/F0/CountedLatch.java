// Stand-in for play-services-tasks' counting latch (obfuscated): an outcome completed by release() or fail(e).
package F0;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class CountedLatch {
    public final Object lock = new Object();
    public final TaskCompletionSource<Void> outcome = new TaskCompletionSource<>();
    public boolean closed;
    public int count;

    public CountedLatch(int count) {
        this.count = count;
    }

    public void release() {
        closed = true;
        outcome.setResult(null);
    }

    public void fail(Exception e) {
        closed = true;
        outcome.setException(e);
    }
}

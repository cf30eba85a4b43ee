// Stand-in for a merged library's deferred task holder (obfuscated): the task still to run, if any.
package e;

public final class DeferredRunnable {
    public Runnable pending;

    public DeferredRunnable(Runnable pending) {
        this.pending = pending;
    }
}

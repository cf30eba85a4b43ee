/*
 * Chains submitted work so each new item is attached as a continuation of the previous tail on the
 * wrapped executor. The returned task becomes the new tail. Execute skips the chain and hands the
 * runnable straight to the executor.
 */
package app.tasks;

import F0.z_2;

import N4.p_2;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import u5.i_2;

public final class SerialExecutor implements Executor {
    public final ExecutorService executor;
    public final Object lock = new Object();
    public p_2 tail;

    public SerialExecutor(ExecutorService executor) {
        this.executor = executor;
        // The chain starts from the task that f8.b_2.r returns for null, and the first enqueue
        // continues from it.
        this.tail = f8.b_2.r(null);
    }

    public final p_2 enqueue(Runnable runnable) {
        p_2 newTail;
        // Reading and replacing the tail under one lock stops two callers from continuing the same
        // tail, which would put their work side by side instead of in sequence.
        synchronized (this.lock) {
            newTail = this.tail.d(this.executor, new RunnableContinuation(runnable));
            this.tail = newTail;
        }
        return newTail;
    }

    public final p_2 enqueueTask(i_2 work) {
        p_2 newTail;
        synchronized (this.lock) {
            newTail = this.tail.d(this.executor, new z_2(work, 29));
            this.tail = newTail;
        }
        return newTail;
    }

    @Override
    public final void execute(Runnable runnable) {
        // This work is not chained, so it can run alongside queued items.
        this.executor.execute(runnable);
    }
}

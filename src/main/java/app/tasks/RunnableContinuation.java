package app.tasks;

import N4.Continuation;
import N4.h_2;

/**
 * Runs an enqueued Runnable once the task before it is complete, whatever that task's outcome.
 */
final class RunnableContinuation implements Continuation {
    private final Runnable runnable;

    RunnableContinuation(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Object then(h_2 previous) {
        runnable.run();
        return null;
    }
}

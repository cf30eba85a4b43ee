// Stand-in for Play services' task implementation (obfuscated): settles once (result, exception or cancelled), then runs its continuations and success/failure listeners.
package N4;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public class p_2 extends h_2 {
    static final int PENDING = 0, SUCCESS = 1, FAILURE = 2, CANCELED = 3;
    private int state = PENDING;
    private Object result;
    private Exception exception;
    private ArrayList<Runnable> callbacks = new ArrayList<>();

    boolean complete(int newState, Object value, Exception error) {
        ArrayList<Runnable> toRun;
        synchronized (this) {
            if (state != PENDING) {
                return false;
            }
            state = newState;
            result = value;
            exception = error;
            toRun = callbacks;
            callbacks = null;
        }
        for (Runnable callback : toRun) {
            callback.run();
        }
        return true;
    }

    /** Runs the callback once this task is complete, at once if it already is. */
    private void whenComplete(Runnable callback) {
        synchronized (this) {
            if (state == PENDING) {
                callbacks.add(callback);
                return;
            }
        }
        callback.run();
    }

    private synchronized int state() {
        return state;
    }

    public synchronized boolean isComplete() {
        return state != PENDING;
    }

    @Override
    public synchronized boolean isSuccessful() {
        return state == SUCCESS;
    }

    @Override
    public synchronized boolean isCanceled() {
        return state == CANCELED;
    }

    @Override
    public synchronized Object getResult() {
        return result;
    }

    @Override
    public synchronized Exception getException() {
        return exception;
    }

    @Override
    public p_2 d(Executor executor, Continuation continuation) {
        p_2 next = new p_2();
        whenComplete(() -> {
            try {
                executor.execute(() -> {
                    try {
                        Object value = continuation.then(this);
                        // A null value from the continuation completes next successfully with
                        // null, where Play services' continueWithTask fails the task with a
                        // NullPointerException.
                        if (value instanceof p_2) {
                            p_2 inner = (p_2) value;
                            inner.whenComplete(() -> next.complete(inner.state(), inner.getResult(), inner.getException()));
                        } else {
                            next.complete(SUCCESS, value, null);
                        }
                    } catch (Exception e) {
                        next.complete(FAILURE, null, e);
                    }
                });
            } catch (RuntimeException rejected) {
                next.complete(FAILURE, null, rejected);
            }
        });
        return next;
    }

    public p_2 addOnSuccessListener(e_2 listener) {
        whenComplete(() -> {
            if (isSuccessful()) {
                listener.r(getResult());
            }
        });
        return this;
    }

    public p_2 addOnFailureListener(d_2 listener) {
        whenComplete(() -> {
            if (state() == FAILURE) {
                listener.D(getException());
            }
        });
        return this;
    }
}

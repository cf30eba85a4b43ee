// Stand-in for the continuation Play services' task race uses (obfuscated): the first task to finish settles the source (result, exception, or cancel through the token source); later ones do nothing.
package X3;

import N4.Continuation;
import N4.h_2;
import N4.i_2;
import java.util.concurrent.atomic.AtomicBoolean;

public class a_2 implements Continuation {
    private final i_2 source;
    private final AtomicBoolean settled;
    private final Z5.c_2 cancellation;

    public a_2(i_2 source, AtomicBoolean settled, Z5.c_2 cancellation, int kind) {
        this.source = source;
        this.settled = settled;
        this.cancellation = cancellation;
    }

    @Override
    public Object then(h_2 task) {
        if (settled.compareAndSet(false, true)) {
            if (task.isSuccessful()) {
                source.trySetResult(task.getResult());
            } else if (task.isCanceled()) {
                cancellation.cancel();
            } else {
                source.trySetException(task.getException());
            }
        }
        return null;
    }
}

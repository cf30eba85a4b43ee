/*
 * Combines two tasks into one result task. A single continuation is attached to both, and it
 * shares the completion source, a settled flag and a cancellation source.
 */
package app.tasks;

import N4.i_2;
import N4.p_2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskRace {
    public static final H1.d_2 inlineExecutor = new H1.d_2(0);

    public static p_2 race(N4.h_2 task1, N4.h_2 task2) {
        Z5.c_2 cancellationSource = new Z5.c_2(10);
        i_2 completionSource = new i_2(cancellationSource.b);
        AtomicBoolean settled = new AtomicBoolean(false);
        X3.a_2 continuation = new X3.a_2(completionSource, settled, cancellationSource, 5);
        // Both tasks use the same continuation object on the inline executor, so each completion
        // reaches shared state guarded by the AtomicBoolean.
        task1.d(inlineExecutor, continuation);
        task2.d(inlineExecutor, continuation);
        return completionSource.a;
    }
}

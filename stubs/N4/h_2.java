// Stand-in for Play services' Task (obfuscated): a result that arrives later.
package N4;

import java.util.concurrent.Executor;

public abstract class h_2 {
    /** Once this task is complete, runs the continuation on the executor; the returned task settles with its outcome. */
    public abstract p_2 d(Executor executor, Continuation continuation);

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    public abstract Object getResult();

    public abstract Exception getException();
}

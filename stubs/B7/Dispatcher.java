// Stand-in for a kotlinx.coroutines dispatcher (not on the class path; obfuscated): runs jobs' work on an executor.
package B7;

import java.util.concurrent.Executor;

public class Dispatcher implements Executor {
    private final Executor executor;

    public Dispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}

// Stand-in for a merged library's task poster (obfuscated): a pending task and the executor it runs on.
package Y3;

import Z3.TaskExecutor;

public final class TaskPoster {
    public final TaskExecutor executor;
    public final Runnable pending;

    public TaskPoster(TaskExecutor executor, Runnable pending) {
        this.executor = executor;
        this.pending = pending;
    }
}

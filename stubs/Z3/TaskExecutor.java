// Stand-in for a merged library's executor type (obfuscated).
package Z3;

import java.util.concurrent.Executor;

public interface TaskExecutor extends Executor {
}

// Stand-in for kotlinx.coroutines' Job (not on the class path; obfuscated): a cancellable job.
package B7;

import java.util.concurrent.CancellationException;

public interface JobHandle {
    void cancel(CancellationException cause);
}

// Stand-in for a merged library's cache-loading future (obfuscated): a future computing one value.
package m3;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class CacheFuture extends FutureTask<Object> {
    public CacheFuture(Callable<Object> load) {
        super(load);
    }
}

// Stand-in for androidx.work's ListenableWorker (not served): a worker whose startWork() gives its result future.
package k2;

import android.content.Context;
import v2.SettableResult;

public abstract class DelegateWorker {
    protected final Context context;
    protected final WorkParams params;

    protected DelegateWorker(Context context, WorkParams params) {
        this.context = context;
        this.params = params;
    }

    public abstract SettableResult startWork();
}

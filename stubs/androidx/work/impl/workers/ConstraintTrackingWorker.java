// Stand-in for androidx.work's ConstraintTrackingWorker (not served; obfuscated fields): the worker that runs its delegate
// while the delegate's constraints hold.
package androidx.work.impl.workers;

import android.content.Context;
import k2.DelegateWorker;
import k2.WorkParams;
import v2.SettableResult;

public class ConstraintTrackingWorker {
    public final Context a;
    public final WorkParams b;
    public final WorkParams e;
    public final Object f = new Object();
    public volatile boolean g;
    public final SettableResult h = new SettableResult();
    public DelegateWorker i;

    public ConstraintTrackingWorker(Context context, WorkParams params) {
        this.a = context;
        this.b = params;
        this.e = params;
    }
}

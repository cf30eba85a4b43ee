// Stand-in for a merged library's indexed Runnable (obfuscated): kind 3 hands the token to the recreate callbacks, kind 4 unregisters them.
package T4;

import D.LifecycleCallbacks;
import android.app.Application;

public final class DispatchTask implements Runnable {
    private final int kind;
    private final Object a;
    private final Object b;

    public DispatchTask(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((LifecycleCallbacks) a).token = b;
        } else {
            ((Application) a).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) b);
        }
    }
}

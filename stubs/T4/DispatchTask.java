// Stand-in for a merged library's indexed Runnable (obfuscated): kind 3 hands the token to the recreate callbacks, kind 4 unregisters them.
package T4;

import D.LifecycleCallbacks;
import android.app.Application;

public final class DispatchTask implements Runnable {
    private final int kind;
    private final Object target;
    private final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void run() {
        if (kind == 3) {
            ((LifecycleCallbacks) target).token = argument;
        } else {
            ((Application) target).unregisterActivityLifecycleCallbacks((LifecycleCallbacks) argument);
        }
    }
}

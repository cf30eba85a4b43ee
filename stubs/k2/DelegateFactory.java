// Stand-in for androidx.work's WorkerFactory (not served): instantiates a worker class by name, or gives null.
package k2;

import android.content.Context;

public final class DelegateFactory {
    public static DelegateWorker create(Context context, String className, WorkParams params) {
        try {
            return Class.forName(className).asSubclass(DelegateWorker.class)
                    .getConstructor(Context.class, WorkParams.class).newInstance(context, params);
        } catch (Throwable t) {
            WorkLogger.get().error("WorkerFactory", "Could not instantiate " + className);
            return null;
        }
    }
}

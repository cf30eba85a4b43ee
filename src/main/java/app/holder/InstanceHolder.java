/*
 * Lazily builds one process-wide n_2 from a Context and returns that same object to every later
 * caller of getCache.
 */
package app.holder;

import a3.n_2;

import android.content.Context;

public final class InstanceHolder {
    public static final InstanceHolder instance = new InstanceHolder();
    public n_2 cache;

    public InstanceHolder() {
        this.cache = null;
    }

    public static n_2 getCache(Context context) {
        // Locking the shared holder keeps the null check and the creation together, so concurrent
        // first calls build only one cache.
        synchronized (instance) {
            if (instance.cache == null) {
                // Uses the application context when there is one and falls back to the given
                // context when it is null. Calls after the first ignore their context argument.
                Context appContext = (context.getApplicationContext() != null) ? context.getApplicationContext() : context;
                instance.cache = new n_2(appContext);
            }
            return instance.cache;
        }
    }
}

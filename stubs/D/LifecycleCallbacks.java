// Stand-in for androidx.core's ActivityRecreator.LifecycleCheckCallbacks (package-private there): watches the activity being recreated.
package D;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public Object token;
    private Activity activity;

    public LifecycleCallbacks(Activity activity) {
        this.activity = activity;
    }

    @Override public void onActivityCreated(Activity a, Bundle state) {}
    /**
     * Empty here; androidx's LifecycleCheckCallbacks records in these callbacks when the watched
     * activity starts and can queue its stop.
     */
    @Override public void onActivityStarted(Activity a) {}
    @Override public void onActivityResumed(Activity a) {}
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}

    @Override
    public void onActivityDestroyed(Activity a) {
        if (activity == a) activity = null;
    }
}

/*
 * Dispatcher bound to a FragmentHolder that looks up its Activity through the holder's
 * ActivityHolder on every call.
 */
package app.activityresult;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.host.ActivityHolder;

public final class ActivityResultDelegate extends ActivityResultDispatcher {
    public final FragmentHolder host;

    public ActivityResultDelegate(FragmentHolder fragmentHolder) {
        this.host = fragmentHolder;
    }

    public final Activity getActivity() {
        FragmentActivity activity;
        ActivityHolder activityHolder = this.host.activityHolder;
        if (activityHolder != null) {
          activity = activityHolder.activity;
        } else {
           activity = null;
        }
        // An unset ActivityHolder or one holding no activity throws IllegalStateException, so
        // callers get an Activity or an exception, never null.
        if (activity != null) {
            return activity;
        }
        throw new IllegalStateException("No Activity");
    }
}

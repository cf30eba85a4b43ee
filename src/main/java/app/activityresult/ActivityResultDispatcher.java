/*
 * Hands an activity result to registered listeners in list order until one claims it.
 */
package app.activityresult;

import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.ListIterator;

public abstract class ActivityResultDispatcher implements PluginRegistry.ActivityResultListener {
    /**
     * Raw list; each element is cast to ActivityResultListener during dispatch, so any other type
     * throws ClassCastException.
     */
    public final ArrayList listeners;

    public ActivityResultDispatcher() {
        this.listeners= new ArrayList();
    }

    @Override
    public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList arrayList = this.listeners;
        if (arrayList != null ? !arrayList.isEmpty() : false) {
            for (ListIterator listIterator = arrayList.listIterator(0); listIterator.hasNext(); ) {
                // The first listener returning true ends the loop, so later listeners never see
                // that result; false means none handled it.
                if (((PluginRegistry.ActivityResultListener) listIterator.next()).onActivityResult(requestCode, resultCode, data)) {
                    return true;
                }
            }
        }
        return false;
    }
}

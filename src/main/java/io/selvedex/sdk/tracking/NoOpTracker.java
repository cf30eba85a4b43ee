package io.selvedex.sdk.tracking;

import io.selvedex.sdk.component.AbxLog;

/** Reports nothing anywhere: diagnostics only go to the device log. */
public class NoOpTracker implements Tracker {
    @Override
    public void log(String message) {
        AbxLog.d(message, true);
    }
}

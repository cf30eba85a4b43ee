package io.selvedex.sdk.o;

import android.os.SystemClock;

/** The session timer: the time the app has spent in the foreground since its session started. */
public class SessionTimer {
    private long runningSince = -1;
    private long sessionMillis;

    /** Starts a new session, or goes on with the running one. */
    public synchronized void start() {
        if (runningSince < 0) {
            runningSince = SystemClock.elapsedRealtime();
            sessionMillis = 0;
        }
    }

    /** Its tick: adds the time since the last start or tick to the session. */
    public synchronized void tick() {
        if (runningSince >= 0) {
            long now = SystemClock.elapsedRealtime();
            sessionMillis += now - runningSince;
            runningSince = now;
        }
    }

    public synchronized void stop() {
        tick();
        runningSince = -1;
    }

    public synchronized long sessionMillis() {
        tick();
        return sessionMillis;
    }
}

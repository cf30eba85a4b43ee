// Stand-in for androidx.work's Logger (not served; obfuscated): logs at or above its level.
package k2;

import android.util.Log;

public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger(Log.DEBUG);
    public final int level;

    public WorkLogger(int level) {
        this.level = level;
    }

    public static WorkLogger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        if (level <= Log.DEBUG) Log.d(tag, message);
    }

    public void error(String tag, String message) {
        if (level <= Log.ERROR) Log.e(tag, message);
    }
}

// Stand-in for a merged library's logger (obfuscated): logs a failed future.
package L3;

import android.util.Log;

public final class ReplyLog {
    public static void log(Exception e) {
        Log.e("ReplyLog", "Future failed", e);
    }
}

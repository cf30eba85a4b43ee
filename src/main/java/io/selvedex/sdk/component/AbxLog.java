/*
 * Every method writes to android.util.Log under the AbxLog tag and ignores the devLog flag. The
 * string overloads wrap the message in String.valueOf, so a null message is logged as the text
 * null.
 */
package io.selvedex.sdk.component;

import android.util.Log;

/** The SDK's log. The flag marks developer messages; both kinds go to the device log. */
public final class AbxLog {
    public static final String TAG = "AbxLog";

    private AbxLog() {
    }

    public static void d(String message, boolean devLog) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void i(String message, boolean devLog) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void w(String message, boolean devLog) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message, boolean devLog) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void w(Throwable error, boolean devLog) {
        Log.w(TAG, error);
    }

    /**
     * Uses the throwable's string form as the message and also passes the throwable itself, so the
     * stack trace is logged.
     */
    public static void e(Throwable error, boolean devLog) {
        Log.e(TAG, String.valueOf(error), error);
    }

    public static void w(String message, Throwable error, boolean devLog) {
        Log.w(TAG, message, error);
    }

    public static void e(String message, Throwable error, boolean devLog) {
        Log.e(TAG, message, error);
    }
}

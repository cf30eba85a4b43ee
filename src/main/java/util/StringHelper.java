/*
 * Joins two strings by plain concatenation, and can log the joined text through the SDK's debug
 * logger.
 */
package util;

import io.selvedex.sdk.component.AbxLog;

public final class StringHelper {
    private StringHelper() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static void logConcat(String first, String second, boolean devLog) {
        AbxLog.d(concat(first, second), devLog);
    }
}

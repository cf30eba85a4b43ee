// Stand-in for a login SDK's logger: debug lines go to Logcat.
package oauth;

import android.util.Log;

public final class OAuthLog {
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}

// Stand-in for Crashlytics' CommonUtils.closeOrLog (Firebase not served; obfuscated): closes, logging a failure.
package closing;

import android.util.Log;
import java.io.Closeable;
import java.io.IOException;

public final class Closer {
    public static void closeQuietly(Closeable closeable, String message) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", message, e);
        }
    }
}

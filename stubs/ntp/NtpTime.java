// Stand-in for a media player's SNTP client: the offset of the time server's clock from elapsedRealtime,
// read from a replaceable time source (no network here).
package ntp;

import android.os.SystemClock;
import java.io.IOException;

public final class NtpTime {
    public interface Server {
        long queryTimeMs() throws IOException;
    }

    public static final Object loaderLock = new Object();
    public static final Object valueLock = new Object();
    public static boolean isInitialized;
    public static long elapsedRealtimeOffsetMs;
    // The device clock stands in for the time server.
    public static Server server = System::currentTimeMillis;

    public static long loadNtpTimeOffsetMs() throws IOException {
        long requestTime = SystemClock.elapsedRealtime();
        long serverTime = server.queryTimeMs();
        long responseTime = SystemClock.elapsedRealtime();
        return serverTime + (responseTime - requestTime) / 2 - responseTime;
    }
}

// Stand-in for a merged library's flusher (obfuscated): flushes the output it wraps.
package e;

import android.util.Log;
import java.io.Flushable;
import java.io.IOException;

public final class Flusher {
    private final Flushable out;

    public Flusher(Flushable out) {
        this.out = out;
    }

    public static void flush(Flusher flusher) {
        try {
            flusher.out.flush();
        } catch (IOException e) {
            Log.w("Flusher", "flush failed", e);
        }
    }
}

// Stand-in for ExoPlayer's DefaultAudioSink statics (obfuscated): the lock, count and executor shared by audio-track releases.
package y0;

import java.util.concurrent.ExecutorService;

public final class G_2 {
    public static final Object m0 = new Object();
    public static int o0;
    public static ExecutorService n0;
}

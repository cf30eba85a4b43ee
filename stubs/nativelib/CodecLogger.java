// Stand-in for a repackaged class that serves both as the adapter owning a started MediaCodec and as a
// native-library loader's logger (R8 merged the two under one name).
package nativelib;

import android.media.MediaCodec;
import android.util.Log;
import mediacodec.CodecAdapter;

public class CodecLogger implements CodecAdapter {
    public final MediaCodec codec;

    public CodecLogger(MediaCodec codec) {
        this.codec = codec;
    }

    public static void log(String format, Object... args) {
        Log.d("NativeLibrary", String.format(format, args));
    }
}

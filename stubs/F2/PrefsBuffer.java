// Stand-in for a merged library's queued preference value (obfuscated): entries stored joined under one key.
package F2;

import android.content.SharedPreferences;
import java.util.ArrayDeque;

public final class PrefsBuffer {
    public final ArrayDeque<String> queue;
    public final SharedPreferences prefs;
    public final String key;
    public final String separator;

    public PrefsBuffer(ArrayDeque<String> queue, SharedPreferences prefs, String key, String separator) {
        this.queue = queue;
        this.prefs = prefs;
        this.key = key;
        this.separator = separator;
    }
}

// Stand-in for Crashlytics' serialized key map (Firebase not served; obfuscated): marked entries written to the owner's store.
package J4;

import java.util.concurrent.atomic.AtomicMarkableReference;
import java.util.concurrent.atomic.AtomicReference;
import w5.MapSnapshot;
import w5.ReferenceFlusher;

public final class MapFlusher {
    public final AtomicReference<Object> pendingTask = new AtomicReference<>();
    public final AtomicMarkableReference<MapSnapshot> entries;
    public final ReferenceFlusher owner;
    public final boolean internal;

    public MapFlusher(ReferenceFlusher owner, boolean internal) {
        this.owner = owner;
        this.internal = internal;
        this.entries = new AtomicMarkableReference<>(new MapSnapshot(), false);
    }
}

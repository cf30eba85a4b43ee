// Stand-in for Crashlytics' user metadata (Firebase not served; obfuscated): a marked value, its session and store.
package w5;

import java.util.concurrent.atomic.AtomicMarkableReference;

public final class ReferenceFlusher {
    public final AtomicMarkableReference<String> markedValue = new AtomicMarkableReference<>(null, false);
    public final MetaStore store;
    public final String sessionId;

    public ReferenceFlusher(MetaStore store, String sessionId) {
        this.store = store;
        this.sessionId = sessionId;
    }
}

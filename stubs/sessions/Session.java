// Stand-in for Crashlytics' UserMetadata (Firebase not served; obfuscated): the session's marked value and its store.
package sessions;

import java.util.concurrent.atomic.AtomicMarkableReference;
import w5.MetaStore;

public final class Session {
    public final AtomicMarkableReference<String> valueReference = new AtomicMarkableReference<>(null, false);
    public final MetaStore store;

    public Session(MetaStore store) {
        this.store = store;
    }
}

// Stand-in for androidx.work's WorkManagerImpl (not served; obfuscated): its database, processor, configuration and schedulers.
package l2;

import androidx.work.impl.WorkDatabase;
import config.Config;
import java.util.List;
import listeners.Listener;

public final class C_2 {
    public final WorkDatabase c;
    public final Object f;
    public final Config b;
    public final List<Listener> e;

    public C_2(WorkDatabase database, Object processor, Config configuration, List<Listener> schedulers) {
        this.c = database;
        this.f = processor;
        this.b = configuration;
        this.e = schedulers;
    }
}

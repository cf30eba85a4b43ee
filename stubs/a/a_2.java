// Stand-in for androidx.work's WorkerUpdater (not served; obfuscated): stores an updated spec and its tags under the
// existing id and reschedules.
package a;

import androidx.work.impl.WorkDatabase;
import config.Config;
import java.util.List;
import java.util.Set;
import listeners.Listener;
import listeners.Registry;
import t2.r_2;

public final class a_2 {
    public static void x(Object processor, WorkDatabase db, Config config, List<Listener> schedulers, r_2 spec, Set<String> tags) {
        if (db.u().k(spec.id) == null) {
            throw new IllegalArgumentException("Worker with " + spec.id + " doesn't exist");
        }
        db.u().put(spec, tags);
        Registry.schedule(config, db, schedulers);
    }
}

// Stand-in for androidx.work's Schedulers (not served; obfuscated): hands the enqueued work to every scheduler.
package listeners;

import androidx.work.impl.WorkDatabase;
import config.Config;
import java.util.List;
import t2.r_2;

public final class Registry {
    public static void schedule(Config config, WorkDatabase db, List<Listener> schedulers) {
        List<r_2> eligible = db.u().enqueued();
        if (eligible.isEmpty()) return;
        for (Listener scheduler : schedulers) scheduler.schedule(eligible);
    }
}

// Stand-in for androidx.work's Scheduler (not served; obfuscated): cancels and schedules work.
package listeners;

import java.util.List;
import t2.r_2;

public interface Listener {
    void cancel(String id);

    void schedule(List<r_2> specs);
}

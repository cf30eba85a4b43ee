// Stand-in for a Play services internal: the pending state of an API task and its manager, whose
// handler is told (message 3) when the pending state is cleared.
package n4;

import android.os.Handler;
import java.util.concurrent.atomic.AtomicReference;

public class ApiTaskState {
    public final AtomicReference<Object> pendingState = new AtomicReference<>();
    public final Manager manager;

    public ApiTaskState(Handler handler) {
        this.manager = new Manager(handler);
    }

    public static class Manager {
        public final Handler handler;

        public Manager(Handler handler) {
            this.handler = handler;
        }
    }
}

// Stand-in for androidx.work's WorkManagerImpl singleton (not served; obfuscated): database, constraint trackers, task executor.
package l2;

import B7.Dispatcher;
import android.content.Context;
import androidx.work.impl.WorkDatabase;
import java.util.concurrent.Executors;
import p2.Trackers;

public final class WorkManagerCore {
    private static WorkManagerCore instance;
    private final Context context;
    public final WorkDatabase database = new WorkDatabase();
    public final Trackers trackers = new Trackers();
    public final TaskExecutor taskExecutor = new TaskExecutor();

    private WorkManagerCore(Context context) {
        this.context = context;
    }

    public static synchronized WorkManagerCore from(Context context) {
        Context app = context.getApplicationContext();
        // Unlike androidx.work, whose getInstance keeps its first instance and throws if
        // uninitialized, this stub silently builds one and replaces it whenever another
        // application context arrives.
        if (instance == null || instance.context != app) instance = new WorkManagerCore(app);
        return instance;
    }

    public static final class TaskExecutor {
        public final Dispatcher dispatcher = new Dispatcher(Executors.newSingleThreadExecutor());
    }
}

/*
 * Exercises TaskDispatcher, which runs one of many unrelated jobs, chosen by an integer kind,
 * against a target object. Each test builds a target, runs it through td and checks the visible
 * effect. Areas covered: emoji font loading through a fake font provider, small runnables,
 * method-channel replies, preferences, latches and counters, lifecycle dispatch, worker
 * cancellation, flushing marked values to session files, and a constraint-tracking worker that
 * delegates to Echo. Each Rules test covers the edge cases of the test before it.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.FrameLayout;
import androidx.core.provider.FontRequest;
import androidx.lifecycle.*;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import androidx.work.multiprocess.RemoteCoroutineWorker;
import B7.CoroutineJob;
import F0.CountedLatch;
import S0.RefCounter;
import b0.EmojiLoader;
import e.DeferredRunnable;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewsController;
import java.io.*;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.*;
import k2.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;
import t2.MetadataRepo;
import v2.SettableResult;
import w5.*;
import y0.*;

@RunWith(RobolectricTestRunner.class)
public class TaskDispatcherTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the chosen kind synchronously on the calling thread.
     */
    private static void td(Object target, int kind) {
        new TaskDispatcher(target, kind).run();
    }

    /** A font provider serving one font file with a result code. */
    public static class Fonts extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance; loadEmoji sets both fields
         * before each load runs.
         */
        static int code;
        static File file;
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row with id 1 and the current result code, whatever the URI or
         * selection.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "result_code"});
            c.addRow(new Object[] {1, code});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Left open: closing a descriptor needs java.io opened to Robolectric on Java 17.
            return new ParcelFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)) {
                @Override public void close() {}
            };
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Registers the provider and its signing certificate, writes the font to a temp file, then
     * runs kind 16 on a loader for that provider. Returns the first callback value, or null if no
     * callback fired.
     */
    private Object loadEmoji(int code, byte[] font, boolean withCallback) throws Exception {
        byte[] cert = {1, 2, 3};
        ProviderInfo info = new ProviderInfo();
        info.authority = "fonts.test";
        info.packageName = app.getPackageName();
        info.name = "fonts";
        shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        // The font request's certificate list must match the provider package's signature, so both
        // use the same cert bytes.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(info.packageName).signatures =
                new Signature[] {new Signature(cert)};
        Robolectric.buildContentProvider(Fonts.class).create(info);
        Fonts.code = code;
        Fonts.file = File.createTempFile("emoji", ".ttf");
        Files.write(Fonts.file.toPath(), font);
        List<Object> seen = new ArrayList<>();
        EmojiLoader loader = new EmojiLoader(app, new FontRequest("fonts.test", info.packageName, "emoji",
                List.of(List.of(cert))), !withCallback ? null : new EmojiLoader.Callback() {
                    @Override public void onLoaded(MetadataRepo repo) { seen.add(repo); }
                    @Override public void onFailed(Throwable t) { seen.add(t.getMessage()); }
                });
        td(loader, 16);
        // Kind 16 clears the loader's callback in every case: on success, on failure, and when
        // there was no callback.
        assertNull(loader.callback);
        return seen.isEmpty() ? null : seen.get(0);
    }

    /** A font whose OpenType 'meta' table holds the emoji metadata "EMJI". */
    private static final byte[] FONT = ByteBuffer.allocate(60).putInt(0x00010000).putShort((short) 1).putShort((short) 0)
            .putInt(0).putInt(0x6D657461).putInt(0).putInt(28).putInt(32).putInt(1).putInt(0).putInt(0).putInt(1)
            .putInt(0x456D6A69).putInt(28).putInt(4).putInt(0x454D4A49).array();

    @Test
    public void emojiFontLoadsIntoMetadataRepo() throws Exception {
        MetadataRepo repo = (MetadataRepo) loadEmoji(0, FONT, true);
        assertNotNull(repo.typeface);
        // The metadata buffer's first int is the final int written into FONT.
        assertEquals(0x454D4A49, repo.metadata.getInt());
    }

    @Test
    public void emojiLoaderRules() throws Exception {
        // Without a callback, loading still runs but reports nothing. A nonzero provider result
        // code fails with the first message shown, and a zeroed 60-byte buffer fails with the
        // second.
        assertNull(loadEmoji(0, FONT, false));
        assertEquals("fetchFonts result is not OK. (1)", loadEmoji(1, FONT, true));
        assertEquals("Cannot read metadata.", loadEmoji(0, new byte[60], true));
    }

    @Test
    public void smallTasksRunOnTheirTargets() throws Exception {
        List<String> ran = new ArrayList<>();
        // Kinds 0, 3, 7, 18 and 19 run their wrapped lambda, and ran proves each ran once and in
        // this order.
        td((B0.TaskRunner) () -> ran.add("0"), 0);
        td((kotlin.jvm.functions.Function0<Object>) () -> ran.add("3"), 3);
        td(new q.Holder<String>(), 5);
        HandlerThread thread = new HandlerThread("t");
        thread.start();
        // Kind 6 makes the started handler thread finish, which is checked after the join.
        td(thread, 6);
        thread.join(2000);
        td((K0.Worker) () -> ran.add("7"), 7);
        DeferredRunnable deferred = new DeferredRunnable(() -> ran.add("18"));
        td(deferred, 18);
        // Running kind 18 twice on one DeferredRunnable still adds 18 only once.
        td(deferred, 18);
        td(new e.Flusher(() -> ran.add("19")), 19);
        assertEquals(List.of("0", "3", "7", "18", "19"), ran);
        assertFalse(thread.isAlive());
        PlatformViewsController views = new PlatformViewsController();
        FrameLayout parent = new FrameLayout(app);
        views.views.add(new View(app));
        parent.addView(views.views.get(0));
        // Kind 20 detaches the tracked platform view from its parent.
        td(views, 20);
        assertEquals(0, parent.getChildCount());
        FlutterJNI jni = new FlutterJNI();
        // Kind 22 leaves a default font set on the FlutterJNI reached through the two holders.
        td(new J4.StartupHolder(new p7.StartupHost(jni)), 22);
        assertNotNull(jni.defaultFont);
    }

    @Test
    public void resultsPrefsAndPosts() throws Exception {
        List<Object> replies = new ArrayList<>();
        td(new V6.ResultReply(() -> Map.of("a", 1), new MethodChannel.Result() {
            @Override public void success(Object r) { replies.add(r); }
            @Override public void error(String c, String m, Object d) {}
            @Override public void notImplemented() {}
        }), 9);
        SharedPreferences prefs = app.getSharedPreferences("q", Context.MODE_PRIVATE);
        // Kind 10 drains the queue into the preference key, writing each item followed by the
        // separator, so a and b become a,b, with a trailing comma.
        td(new F2.PrefsBuffer(new ArrayDeque<>(List.of("a", "b")), prefs, "k", ","), 10);
        assertEquals("a,b,", prefs.getString("k", null));
        X5.PendingIntentRequest request = new X5.PendingIntentRequest(new Intent("x"));
        td(request, 11);
        assertTrue(request.completion.isDone());
        List<Runnable> posted = new ArrayList<>();
        // Kind 12 hands the wrapped task to the poster instead of running it, so the posted
        // runnable must run before the reply appears.
        td(new Y3.TaskPoster(posted::add, () -> replies.add("posted")), 12);
        posted.get(0).run();
        assertEquals(List.of(Map.of("a", 1), "posted"), replies);
        // The future is run directly first so it holds its failure. Kind 2 then logs that failure
        // once under the ReplyLog tag.
        m3.CacheFuture failed = new m3.CacheFuture(() -> { throw new IOException("boom"); });
        failed.run();
        td(failed, 2);
        assertEquals(1, ShadowLog.getLogsForTag("ReplyLog").size());
        boolean[] closed = {false};
        // Kind 25 posts a notification titled Synced under id 1028 and runs the close callback.
        td(new x0.Notifier(app, "c", "Synced", () -> closed[0] = true), 25);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Synced", shadowOf(nm).getNotification(1028).extras.getString(Notification.EXTRA_TITLE));
        assertTrue(closed[0]);
    }

    @Test
    public void latchAndCounterRelease() {
        // A latch of 2 completes its task only on the second countdown.
        CountedLatch latch = new CountedLatch(2);
        td(latch, 4);
        assertFalse(latch.outcome.getTask().isComplete());
        td(latch, 4);
        assertTrue(latch.outcome.getTask().isSuccessful());
        int[] released = {0};
        // The release action runs once, when the count of 2 reaches zero.
        RefCounter counter = new RefCounter(2, () -> released[0]++);
        td(counter, 8);
        td(counter, 8);
        assertEquals(1, released[0]);
    }

    @Test
    public void counterRules() {
        // Two countdowns on a zero latch leave the count at -1, and the task fails with
        // IllegalStateException.
        CountedLatch latch = new CountedLatch(0);
        td(latch, 4);
        td(latch, 4);
        assertTrue(latch.outcome.getTask().getException() instanceof IllegalStateException);
        assertEquals(-1, latch.count);
        try {
            // A counter that starts at 0 throws with the new count -1 as its message, and never
            // runs its action.
            td(new RefCounter(0, () -> fail()), 8);
            fail();
        } catch (IllegalStateException e) {
            assertEquals("-1", e.getMessage());
        }
        Scheduler scheduler = new Scheduler();
        // Kind 28 marks the state pending only once lastRun reaches 300000, and then resets
        // lastRun to 0. 299999 is just below that threshold.
        scheduler.lastRun = 299999;
        td(scheduler, 28);
        assertFalse(((SchedulerState) scheduler.state.ref).pending);
        scheduler.lastRun = 300000;
        td(scheduler, 28);
        assertTrue(((SchedulerState) scheduler.state.ref).pending);
        assertEquals(0, scheduler.lastRun);
    }

    @Test
    public void lifecycleDispatchAndRecreate() {
        L_2 process = new L_2();
        ((LifecycleRegistry) process.getLifecycle()).setCurrentState(Lifecycle.State.RESUMED);
        List<Lifecycle.Event> events = new ArrayList<>();
        // Adding an observer replays the events up to RESUMED, so the list is cleared before the
        // dispatch under test.
        process.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> events.add(event));
        events.clear();
        // After the two flags are reset, kind 15 must take the RESUMED owner down, dispatching
        // ON_PAUSE and then ON_STOP.
        process.c = process.d = false;
        td(process, 15);
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), events);
        assertTrue(process.d);
        org.robolectric.android.controller.ActivityController<Activity> controller =
                Robolectric.buildActivity(Activity.class).setup();
        Activity before = controller.get();
        // Kind 1 recreates the activity; after the main looper idles, the controller holds a new
        // instance.
        td(before, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, controller.get());
    }

    @Test
    public void cancelledWorkersCancelTheirJobs() {
        CoroutineJob job = new CoroutineJob(null);
        CoroutineWorker worker = new CoroutineWorker(job) {};
        // A worker whose future finished normally leaves its job alone. Once a worker's future is
        // cancelled, kind 21 cancels the job.
        worker.f.set("done");
        td(worker, 21);
        assertFalse(job.cancelled);
        worker = new CoroutineWorker(job) {};
        worker.f.cancel();
        td(worker, 21);
        CoroutineJob remoteJob = new CoroutineJob(null);
        RemoteCoroutineWorker remote = new RemoteCoroutineWorker(remoteJob) {};
        remote.j.cancel();
        // Kind 99 does the same for a remote worker, and kind 27 cancels a job directly.
        td(remote, 99);
        CoroutineJob listening = new CoroutineJob(null);
        td(listening, 27);
        assertTrue(job.cancelled && remoteJob.cancelled && listening.cancelled);
    }

    @Test
    public void markedValuesAreFlushedOnce() throws Exception {
        MetaStore store = new MetaStore(Files.createTempDirectory("meta").toFile());
        ReferenceFlusher user = new ReferenceFlusher(store, "s1");
        // A marked value makes kind 23 write user-data. The second run does not recreate the
        // deleted file, so each mark is flushed once.
        user.markedValue.set("u7", true);
        td(user, 23);
        File file = store.fileStore.getFile("s1", "user-data");
        assertEquals("{\"userId\":\"u7\"}", new String(Files.readAllBytes(file.toPath())));
        file.delete();
        td(user, 23);
        assertFalse(file.exists());
        // Kind 24 writes the marked key map to internal-keys, clears the pending task and unmarks
        // the entries.
        J4.MapFlusher keys = new J4.MapFlusher(user, true);
        keys.entries.getReference().put("k", "v");
        keys.entries.set(keys.entries.getReference(), true);
        keys.pendingTask.set("task");
        td(keys, 24);
        assertNull(keys.pendingTask.get());
        assertFalse(keys.entries.isMarked());
        file = store.fileStore.getFile("s1", "internal-keys");
        assertEquals("{\"k\":\"v\"}", new String(Files.readAllBytes(file.toPath())));
    }

    /**
     * The delegate run by the tracking worker: it succeeds with ok, or throws when the input holds
     * a throw key.
     */
    public static class Echo extends DelegateWorker {
        public Echo(Context context, WorkParams params) { super(context, params); }
        @Override public SettableResult startWork() {
            if (params.b.a.containsKey("throw")) throw new IllegalStateException();
            SettableResult result = new SettableResult();
            result.set("ok");
            return result;
        }
    }

    /**
     * Builds work params with an optional delegate class name and throw flag, sets the charging
     * tracker to true, and optionally stores a work spec that needs the given constraint. Then
     * runs kind 26 and returns the value the worker ends with.
     */
    private Object track(String worker, boolean stored, String need, boolean throwing) {
        Map<String, Object> input = new HashMap<>();
        if (worker != null) input.put("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME", worker);
        if (throwing) input.put("throw", true);
        WorkParams params = new WorkParams(UUID.randomUUID(), new WorkData(input), new N4.InlineExecutor(0));
        l2.WorkManagerCore core = l2.WorkManagerCore.from(app);
        core.trackers.set("charging", true);
        // The stored spec uses the params id as its work id.
        if (stored) core.database.u().put(new t2.r_2(params.a.toString(), 0, Set.of(need)), Set.of());
        ConstraintTrackingWorker tracking = new ConstraintTrackingWorker(app, params);
        td(tracking, 26);
        return tracking.h.value;
    }

    @Test
    public void trackingWorkerRunsItsDelegate() {
        assertEquals("ok", track(Echo.class.getName(), true, "charging", false));
    }

    @Test
    public void trackingWorkerRules() {
        // Two cases fail: no delegate class, and no stored spec. An unmet constraint, here idle,
        // asks for a retry, and a delegate that throws also fails.
        assertTrue(track(null, true, "charging", false) instanceof FailureResult);
        assertTrue(track(Echo.class.getName(), false, "charging", false) instanceof FailureResult);
        assertTrue(track(Echo.class.getName(), true, "idle", false) instanceof RetryResult);
        assertTrue(track(Echo.class.getName(), true, "charging", true) instanceof FailureResult);
    }
}

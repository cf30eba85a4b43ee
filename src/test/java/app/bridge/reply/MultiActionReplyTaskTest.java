/*
 * Runs MultiActionReplyTask in several modes, chosen either by an integer or by the constructor's
 * argument types, and checks that each mode reaches its target. Callback results collect in the
 * seen list, and its final order proves which callbacks fired and how often. Mode 2 encodes an
 * event with the backend named on its envelope; mode 8 writes session state as JSON files in a
 * MetaStore.
 */
package app.bridge.reply;

import static org.junit.Assert.*;

import androidx.work.impl.WorkDatabase;
import completion.Reply;
import dispatching.Dispatcher;
import encoding.Encoder;
import events.*;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.*;
import io.flutter.plugins.firebase.dynamiclinks.FlutterFirebaseDynamicLinksPlugin;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import listeners.Listener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import results.ResultCallback;
import sessions.Session;
import w5.MetaStore;

@RunWith(RobolectricTestRunner.class)
public class MultiActionReplyTaskTest {
    private final List<Object> seen = new ArrayList<>();

    /**
     * Builds a task from a numeric mode and up to three arguments, then runs it at once on the
     * calling thread.
     */
    private static void mar(int mode, Object target, Object first, Object second, Object third) {
        new MultiActionReplyTask(mode, target, first, second, third).run();
    }

    @Test
    public void modesReachTheirTargets() {
        managers.Payload payload = new managers.Payload() {};
        // The record constructor calls the lambda with the record id and the payload. seen gets
        // r1true because the same payload object came through.
        new MultiActionReplyTask(new records.EventRecord("r1"), (id, p, c) -> seen.add(id + (p == payload)),
                payload, new callbacks.Callback() {}).run();
        Reply reply = new Reply() {
            @Override public void success(Object r) { seen.add(r); }
            @Override public void error(Throwable t) { seen.add(t); }
        };
        new MultiActionReplyTask(new FlutterFirebaseCorePlugin(),
                new GeneratedAndroidFirebaseCore.PigeonFirebaseOptions(Map.of("appId", "1")), "app", reply).run();
        mar(6, new holders.Holder(new MethodChannel.Result() {
            @Override public void success(Object r) {}
            @Override public void error(String c, String m, Object d) { seen.add(c + m); }
            @Override public void notImplemented() {}
        }), "E1", "bad", null);
        FlutterFirebaseDynamicLinksPlugin links = new FlutterFirebaseDynamicLinksPlugin();
        mar(7, links, "https://l.page.link/?link=https://resolved", new options.Options(Map.of()), reply);
        WorkDatabase db = new WorkDatabase();
        db.u().name("n", "w1", k2.I_2.ENQUEUED);
        db.u().put(new t2.r_2("w1", 0, Set.of()), Set.of());
        Listener listener = new Listener() {
            @Override public void cancel(String id) { seen.add("cancel " + id); }
            @Override public void schedule(List<t2.r_2> specs) { seen.add("schedule " + specs.get(0).id); }
        };
        // The same listener appears twice in the list. The expected order is both cancels of w1
        // first, then both schedules.
        mar(5, List.of(listener, listener), new updates.Update("w1"), new config.Config(), db);
        assertEquals(List.of("r1true", "app", "E1bad", "https://resolved",
                "cancel w1", "cancel w1", "schedule w1", "schedule w1"), seen);
    }

    @Test
    public void mode2EncodesAndSchedules() {
        List<Runnable> scheduled = new ArrayList<>();
        Dispatcher dispatcher = new Dispatcher(Map.of("cct", (Encoder) e -> "enc " + e.payload), scheduled::add);
        mar(2, dispatcher, new Envelope("cct"), (ResultCallback) seen::add, new Event("e1"));
        // Persisting goes through the scheduler, so the queued runnable must run before persisted
        // is checked. The callback then receives null, meaning no error.
        scheduled.get(0).run();
        assertEquals(List.of("enc e1"), dispatcher.persisted.get("cct"));
        assertEquals(Collections.singletonList(null), seen);
    }

    @Test
    public void mode2Rules() {
        Dispatcher dispatcher = new Dispatcher(Map.of("bad", (Encoder) e -> {
            throw new IllegalStateException("cannot encode");
        }), r -> fail());
        // An unregistered backend name and an encoder that throws both reach the callback as an
        // exception. Nothing is scheduled, since the scheduler here fails the test.
        mar(2, dispatcher, new Envelope("none"), (ResultCallback) e -> seen.add(e.getMessage()), new Event(1));
        mar(2, dispatcher, new Envelope("bad"), (ResultCallback) e -> seen.add(e.getMessage()), new Event(1));
        assertEquals(List.of("Transport backend 'none' is not registered", "cannot encode"), seen);
    }

    /**
     * Reads a session file as text, or returns null when the store never wrote it.
     */
    private static String read(MetaStore store, String name) throws Exception {
        File file = store.fileStore.getFile("s1", name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : null;
    }

    @Test
    public void mode8WritesSessionState() throws Exception {
        Session session = new Session(new MetaStore(Files.createTempDirectory("s").toFile()));
        // The value is set unmarked, yet mode 8 still writes it to user-data.
        session.valueReference.set("u1", false);
        mar(8, session, "s1", Map.of("k", "v"), List.of(Map.of("rolloutId", "r1")));
        assertEquals("{\"userId\":\"u1\"}", read(session.store, "user-data"));
        assertEquals("{\"k\":\"v\"}", read(session.store, "keys"));
        assertEquals("{\"rollouts\":[{\"rolloutId\":\"r1\"}]}", read(session.store, "rollouts-state"));
    }

    @Test
    public void mode8Rules() throws Exception {
        Session session = new Session(new MetaStore(Files.createTempDirectory("s").toFile()));
        Files.write(session.store.fileStore.getFile("s1", "keys").toPath(), "old".getBytes());
        Files.write(session.store.fileStore.getFile("s1", "rollouts-state").toPath(), "old".getBytes());
        // Empty keys and rollouts leave the existing files untouched, and with no user id there is
        // no user-data file.
        mar(8, session, "s1", Map.of(), List.of());
        assertNull(read(session.store, "user-data"));
        assertEquals("old", read(session.store, "keys"));
        assertEquals("old", read(session.store, "rollouts-state"));
        // A rollout list holding a non-map entry removes the rollouts file instead of writing it.
        mar(8, session, "s1", Map.of(), List.of("not a rollout"));
        assertNull(read(session.store, "rollouts-state"));
    }
}

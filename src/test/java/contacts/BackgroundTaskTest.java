/*
 * Runs BackgroundTask in two modes: mode 2 applies an UPDATE to work named "n" in a WorkDatabase,
 * and mode 3 releases an AudioTrack. store seeds a spec under the name, update runs one task with
 * a fixed request and reduces the outcome to a plain value, so each step of a test reads as one
 * assertion. Each mode-2 step leaves what it added in the database, so later steps first delete
 * it. The mode-3 test shares a static executor and count on G_2 between its two runs.
 */
package contacts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.os.Handler;
import android.os.Looper;
import androidx.work.impl.WorkDatabase;
import java.util.*;
import java.util.concurrent.*;
import k2.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import t2.r_2;
import y0.G_2;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {
    private final WorkDatabase db = new WorkDatabase();

    /**
     * Names the id under "n" with the given state, then stores a spec with that interval and no
     * constraints.
     */
    private void store(String id, long interval, I_2 state) {
        db.u().name("n", id, state);
        db.u().put(new r_2(id, interval, Set.of()), Set.of());
    }

    private Object update() {
        l2.C_2 scope = new l2.C_2(db, null, new config.Config(), List.of());
        M_2 request = new M_2(new r_2("new", 60000, Set.of("charging")), Set.of("tag"));
        t2.c_2 operation = new t2.c_2();
        new BackgroundTask(scope, "n", operation, new l2.H_2(scope, "n", request), request, 2).run();
        // A z_2 state is reduced to its throwable's message. Any other state, null included, comes
        // back unchanged, so success reads as C_2.SUCCESS.
        return operation.state instanceof z_2 ? ((z_2) operation.state).throwable.getMessage() : operation.state;
    }

    @Test
    public void mode2UpdatesPeriodicWorkInPlace() {
        store("w1", 900000, I_2.ENQUEUED);
        assertSame(C_2.SUCCESS, update());
        // The constraints now come from the request, and the spec keeps its id w1, so no second
        // work was added under "n".
        assertEquals(Set.of("charging"), db.u().k("w1").constraints);
        assertEquals(1, db.u().l("n").size());
    }

    @Test
    public void mode2Outcomes() {
        // With no work named "n", the state stays null and a new spec is added. Its id is read
        // next and deleted, so it can't meet w2.
        assertNull(update());
        String added = db.u().l("n").get(0).a;
        db.u().a(added);
        store("w2", 0, I_2.ENQUEUED);
        // A stored interval of 0 makes the spec one-time work, which the update refuses.
        assertTrue(update().toString().startsWith("Can't update OneTimeWorker"));
        db.u().a("w2");
        store("w3", 900000, I_2.CANCELLED);
        assertNull(update());
        // The cancelled w3 is deleted, and the spec that replaces it carries the request's 60000
        // interval.
        assertNull(db.u().k("w3"));
        assertEquals(60000, db.u().k(db.u().l("n").get(0).a).intervalMillis);
        store("w4", 900000, I_2.ENQUEUED);
        // Two specs now share "n": the one added for w3 and w4. That counts as a chain, which
        // UPDATE refuses.
        assertEquals("Can't apply UPDATE policy to the chains of work.", update());
        db.u().a(db.u().l("n").get(0).a);
        db.u().a("w4");
        // A name with no stored spec behind it gives the not-found message.
        db.u().name("n", "w5", I_2.ENQUEUED);
        assertEquals("WorkSpec with w5, that matches a name \"n\", wasn't found", update());
    }

    private static AudioTrack track() {
        return new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM);
    }

    @Test
    public void mode3ReleasesTrackAndLastReleaseShutsExecutor() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        G_2.n0 = executor;
        // With 2 set here, the executor shuts only after the second of the two runs below.
        G_2.o0 = 2;
        List<Object> released = new ArrayList<>();
        l2.b_2 config = new l2.b_2();
        j5.b_2 done = new j5.b_2();
        AudioTrack first = track();
        Handler main = new Handler(Looper.getMainLooper());
        new BackgroundTask(first, (h8.c_2) released::add, main, config, done, 3).run();
        // The track is released during run, but the callback gets config only once the main looper
        // runs its queue.
        assertTrue(done.isOpen);
        assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
        assertFalse(executor.isShutdown());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(config), released);
        new BackgroundTask(track(), null, main, config, new j5.b_2(), 3).run();
        // After the second release, the executor is shut and the static field is cleared.
        assertTrue(executor.isShutdown());
        assertNull(G_2.n0);
    }
}

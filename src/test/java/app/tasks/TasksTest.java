/*
 * Tests SerialExecutor ordering, the thread checks in TaskExecutors and TaskRace. The tests use
 * real thread pools, the Robolectric log, and i_2 objects settled by hand through trySetResult,
 * trySetException and trySetCanceled.
 */
package app.tasks;

import static org.junit.Assert.*;

import N4.i_2;
import N4.p_2;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TasksTest {
    @Test
    public void serialExecutorRunsConcurrentEnqueuesOneAtATimeInOrder() throws Exception {
        // Four producer threads each enqueue 50 jobs on one SerialExecutor backed by a pool of
        // four threads. Each job counts how many jobs run at once and records "overlap" if it is
        // not running alone.
        SerialExecutor serial = new SerialExecutor(Executors.newFixedThreadPool(4));
        AtomicInteger running = new AtomicInteger();
        List<String> ran = Collections.synchronizedList(new ArrayList<>());
        List<Thread> producers = new ArrayList<>();
        for (int p = 0; p < 4; p++) {
            int producer = p;
            producers.add(new Thread(() -> {
                for (int i = 0; i < 50; i++) {
                    int item = i;
                    serial.enqueue(() -> {
                        ran.add(running.incrementAndGet() == 1 ? producer + ":" + item : "overlap");
                        running.decrementAndGet();
                    });
                }
            }));
        }
        for (Thread t : producers) t.start();
        for (Thread t : producers) t.join();
        p_2 last;
        // tail is read under the executor's lock because the producers replaced it while
        // enqueueing. After every producer has joined, this last tail is polled as the end of the
        // chain.
        synchronized (serial.lock) { last = serial.tail; }
        while (!last.isComplete()) Thread.sleep(5);
        assertEquals(200, ran.size());
        assertFalse(ran.contains("overlap"));
        // next holds the next expected item for each producer. So each producer's items must
        // appear as 0, 1, 2 and so on, while producers may interleave with one another.
        int[] next = new int[4];
        for (String entry : ran) {
            String[] parts = entry.split(":");
            assertEquals(next[Integer.parseInt(parts[0])]++, Integer.parseInt(parts[1]));
        }

        // enqueueTask holds the chain until the work's own task is settled.
        ExecutorService single = Executors.newSingleThreadExecutor();
        SerialExecutor chained = new SerialExecutor(single);
        i_2 work = new i_2(null);
        p_2 workDone = chained.enqueueTask(() -> work.a);
        List<String> after = new ArrayList<>();
        chained.enqueue(() -> after.add("next"));
        // An empty job on the single thread works as a barrier. After it, the next job must still
        // be waiting because work.a is unsettled; after trySetResult and a second barrier, both
        // the result and the next job have gone through.
        single.submit(() -> { }).get();
        assertTrue(after.isEmpty());
        work.trySetResult("done");
        single.submit(() -> { }).get();
        assertEquals("done", workDone.getResult());
        assertEquals(List.of("next"), after);
    }

    @Test
    public void backgroundThreadCheckReportsOnlyOffBackgroundThreads() throws Exception {
        String main = Thread.currentThread().getName();
        // Called from the test thread, the check logs one message under the TaskExecutors tag that
        // names that thread.
        TaskExecutors.assertBackgroundThread();
        assertEquals("Must be called on a background thread, was called on " + main + ".",
                ShadowLog.getLogsForTag("TaskExecutors").get(0).msg);
        ExecutorService blocking = Executors.newSingleThreadExecutor(r -> new Thread(r, "blocking-1"));
        TaskExecutors executors = new TaskExecutors(Executors.newSingleThreadExecutor(), blocking);
        // Run on the blocking dispatcher's thread, the check logs nothing more, so the log count
        // stays at 1.
        executors.getBlockingDispatcher().enqueue(TaskExecutors::assertBackgroundThread);
        blocking.submit(() -> { }).get();
        assertEquals(1, ShadowLog.getLogsForTag("TaskExecutors").size());
        assertEquals("Must not be called on a main thread, was called on " + main + ".",
                MainThreadMessageKt.getMainThreadMessage().invoke());
        assertEquals("Must be called on a blocking thread, was called on blocking-1.",
                blocking.submit(() -> BlockingThreadMessageKt.getBlockingThreadMessage().invoke()).get());
    }

    @Test
    public void raceIsSettledByTheFirstFinisher() {
        i_2 slow = new i_2(null), fast = new i_2(null);
        p_2 won = TaskRace.race(slow.a, fast.a);
        assertFalse(won.isComplete());
        // fast settles first, so the race keeps its result and ignores slow's later one.
        fast.trySetResult("fast");
        slow.trySetResult("slow");
        assertEquals("fast", won.getResult());

        i_2 failing = new i_2(null), late = new i_2(null);
        p_2 failed = TaskRace.race(failing.a, late.a);
        Exception boom = new Exception("boom");
        // A failure that comes first also wins, with the very same Exception instance. A cancelled
        // entrant cancels the race.
        failing.trySetException(boom);
        late.trySetResult("late");
        assertSame(boom, failed.getException());

        i_2 cancelled = new i_2(null);
        p_2 race = TaskRace.race(cancelled.a, new i_2(null).a);
        cancelled.trySetCanceled();
        assertTrue(race.isCanceled());
    }
}

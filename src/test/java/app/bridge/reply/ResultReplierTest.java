/*
 * Checks that a ResultReplier posts its reply to the main looper and delivers at most one reply.
 * Also checks that NotImplementedReplyTask with kind 0 answers notImplemented.
 */
package app.bridge.reply;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReplierTest {
    @Test
    public void repliesOnceOnTheMainLooper() throws Exception {
        List<String> seen = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            // Each success records whether it ran on the main looper, so "v true" proves the reply
            // moved to the main thread.
            @Override public void success(Object r) { seen.add(r + " " + (Looper.myLooper() == Looper.getMainLooper())); }
            @Override public void error(String c, String m, Object d) { seen.add(c + " " + m + " " + d); }
            @Override public void notImplemented() { seen.add("notImplemented"); }
        };
        ResultReplier replier = new ResultReplier(new MethodCall("m", null), result);
        // Replies made on a worker thread are queued, not delivered, until the main looper is
        // idled.
        Thread worker = new Thread(() -> {
            replier.success("v");
            replier.error("E", null, null);
        });
        worker.start();
        worker.join();
        assertTrue(seen.isEmpty());
        ResultReplier failing = new ResultReplier(new MethodCall("m", null), result);
        failing.error("E", "bad", 7);
        // Each replier keeps only its first reply, so the worker's error and this late success are
        // both dropped.
        failing.success("late");
        shadowOf(Looper.getMainLooper()).idle();
        new NotImplementedReplyTask(0, result).run();
        assertEquals(List.of("v true", "E bad 7", "notImplemented"), seen);
    }
}

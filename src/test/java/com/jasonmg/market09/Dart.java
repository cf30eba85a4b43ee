package com.jasonmg.market09;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Plays the Dart side: calls the "native" channel and records what the event channels send. */
public final class Dart {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartExecutor executor;
    /** Every event, as "channel: event". */
    public final List<String> events = new ArrayList<>();

    public Dart() {
        // A device always has an ANDROID_ID; Robolectric's host has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2c9a1e7b3d4860");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        executor = activity.getFlutterEngine().getDartExecutor();
        for (String channel : new ArrayList<>(executor.getEventChannelNames())) {
            executor.listen(channel, null, new EventChannel.EventSink() {
                @Override public void success(Object event) { events.add(channel + ": " + event); }
                @Override public void error(String code, String message, Object details) { events.add(channel + ": error " + code); }
                @Override public void endOfStream() { events.add(channel + ": end"); }
            });
        }
    }

    /** Sends a call to the "native" channel and returns its reply holder; the reply may come later. */
    public Reply send(String method, Object arguments) {
        Reply reply = new Reply();
        executor.invokeMethod("native", new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Sends a call and waits for its reply. */
    public Reply call(String method, Object arguments) {
        Reply reply = send(method, arguments);
        await(() -> reply.kind != null, 5000);
        return reply;
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
        }
    }

    public static final class Reply implements MethodChannel.Result {
        public volatile String kind;
        public volatile Object value;

        @Override public void success(Object result) { value = result; kind = "success"; }
        @Override public void error(String code, String message, Object details) { value = code + " " + message; kind = "error"; }
        @Override public void notImplemented() { kind = "notImplemented"; }

        @Override public String toString() { return kind == null ? "(no reply)" : kind + (value == null ? "" : " " + value); }
    }
}

package com.jasonmg.market09;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** Plays the Dart side: calls the "native" channel and records what the event channels send. */
public final class Dart {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartExecutor executor;
    /** Every event, as "channel: event". */
    public final List<String> events = new ArrayList<>();

    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    public Dart() {
        SERVICES.clear();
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

    /** Runs the main looper, as the host does, and starts or stops the services the app asked for. */
    public static void pump() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service == null) {
                service = Robolectric.buildService(serviceClass(name), intent).create();
                SERVICES.put(name, service);
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = SERVICES.remove(intent.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The running instance of a service the app started, or null. */
    public static <T extends Service> T service(Class<T> type) {
        ServiceController<? extends Service> service = SERVICES.get(type.getName());
        return service == null ? null : type.cast(service.get());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            pump();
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

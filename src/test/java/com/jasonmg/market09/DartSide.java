/*
 * Reads a calls file, adds a step-counter sensor, serves fixed responses from a LocalServer and
 * starts the app through Dart. For each line it either fakes a device event or sends a channel
 * call, then prints the replies that have arrived, new server requests, a newly shown dialog, new
 * events and unseen notifications. toValue and toMap turn JSON text into the maps, lists and plain
 * values that channel calls carry.
 */
package com.jasonmg.market09;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import io.selvedex.sdk.Sdk;
import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric: runs MainActivity and plays the Dart side from a calls file
 * (-Dcalls=FILE), one line each: "method {json arguments}", or a device event: "@push {data}",
 * "@steps N", "@sms TEXT", "@resume" (the user leaves the app and comes back). "${server}" in a line is the local stand-in server's address.
 * Prints every reply, every event the app sends and every request the stand-in server gets (the
 * SDK's servers point at it; it serves the remote config examples/sdk-config.json).
 */
@RunWith(RobolectricTestRunner.class)
public class DartSide {
    @Test
    public void play() throws Exception {
        // The calls system property gives the file path, with calls.txt as the default. This path
        // and the resource paths below resolve against the working directory.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")));
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The sensor is added before the app starts, so getDefaultSensor finds it and @steps can
        // feed its listeners.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        try (LocalServer server = LocalServer.start()) {
            server.serve("/img.png", 200, "image/png", Files.readAllBytes(Paths.get("src/main/res/mipmap-mdpi/ic_launcher.png")));
            server.serve("/prod/sdk.config/market09/config.json",
                    new String(Files.readAllBytes(Paths.get("examples/sdk-config.json")), "UTF-8"));
            server.serve("/api/v6/event/bulk/market09", "{}");
            server.serve("/api/v7/inappmessage/campaigns/get",
                    new String(Files.readAllBytes(Paths.get("examples/campaigns.json")), "UTF-8"));
            server.serve("/api/v6/dfn-id/market09", "{\"data\":{\"dfn_id\":\"dfn-5f2c9a1e\"}}");
            // The SDK starts with the app, its servers here: it asks for its DFN id, fetches the
            // remote config and sends the first events.
            Sdk.useServer(server);
            Dart dart = new Dart();
            // Waits up to 3000 ms for both an event bulk post and a config fetch; the play
            // continues even if they never arrive.
            Dart.await(() -> server.received("/api/v6/event/bulk/market09").size() > 0
                    && server.received("/prod/sdk.config/market09/config.json").size() > 0, 3000);
            // shown, served and lastDialog mark what has already been printed, so each event,
            // request and dialog is printed once.
            int shown = 0;
            Dialog lastDialog = null;
            int served = 0;
            System.out.println("> (app start)");
            for (; served < server.requests.size(); served++) System.out.println("  server " + server.requests.get(served));
            NotificationManager notifications = dart.activity.getSystemService(NotificationManager.class);
            Set<String> posted = new HashSet<>();
            List<Dart.Reply> pending = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (String raw : lines) {
                // After ${server} is replaced with the base URL, head is the text before the first
                // space and rest the remainder. For example, "exit" alone gives an empty rest and
                // null arguments.
                String line = raw.replace("${server}", server.url("")).trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                int space = line.indexOf(' ');
                String head = space < 0 ? line : line.substring(0, space);
                String rest = space < 0 ? "" : line.substring(space + 1).trim();
                if (head.equals("@push")) {
                    Bundle data = new Bundle();
                    for (Map.Entry<String, Object> e : toMap(new JSONObject(rest)).entrySet()) {
                        // Every push data value becomes a string, so a number 3 is passed as "3".
                        data.putString(e.getKey(), String.valueOf(e.getValue()));
                    }
                    dart.activity.startService(new Intent(dart.activity, FcmService.class).putExtras(data));
                } else if (head.equals("@steps")) {
                    Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
                    // The count is parsed as a float and sent as a single value, so "@steps 120"
                    // gives 120.0.
                    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                            .setSensor(sensor).setValues(new float[] {Float.parseFloat(rest)}).build());
                } else if (head.equals("@sms")) {
                    Bundle extras = new Bundle();
                    extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
                    extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, rest);
                    dart.activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
                } else if (head.equals("@resume")) {
                    Thread.sleep(20);
                    dart.controller.pause().resume();
                    // The condition never holds, so this simply runs the looper for 500 ms after
                    // the resume.
                    Dart.await(() -> false, 500);
                }
                if (head.startsWith("@")) {
                    int before = dart.events.size();
                    int notes = shadowOf(notifications).size();
                    // An event line waits up to 3000 ms for a new channel event or notification. A
                    // call is sent without waiting and kept in pending, with its name at the same
                    // index in names.
                    Dart.await(() -> dart.events.size() > before || shadowOf(notifications).size() > notes, 3000);
                } else {
                    Object arguments = rest.isEmpty() ? null : toValue(new JSONTokener(rest).nextValue());
                    pending.add(dart.send(head, arguments));
                    names.add(head);
                }
                // Replies are printed in the order sent. The index is taken before removal so
                // names stays aligned with pending, and unanswered calls are kept for later lines.
                Dart.await(() -> pending.stream().allMatch(r -> r.kind != null), 3000);
                for (Iterator<Dart.Reply> it = pending.iterator(); it.hasNext(); ) {
                    Dart.Reply reply = it.next();
                    int index = pending.indexOf(reply);
                    if (reply.kind != null) {
                        System.out.println("< " + names.remove(index) + ": " + reply);
                        it.remove();
                    }
                }
                for (; served < server.requests.size(); served++) {
                    System.out.println("  server " + server.requests.get(served));
                }
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the newest dialog is visible here, so a dialog is reported once, when it
                // differs from the last one reported and is showing.
                if (dialog != lastDialog && dialog != null && dialog.isShowing()) {
                    lastDialog = dialog;
                    System.out.println("  in-app message shown");
                }
                for (; shown < dart.events.size(); shown++) {
                    System.out.println("  event " + dart.events.get(shown));
                }
                for (Notification n : shadowOf(notifications).getAllNotifications()) {
                    String text = n.getChannelId() + " | " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
                    // posted holds each printed "channel | title | text" line, so a notification
                    // that is still present is not printed again. Two notifications with identical
                    // text print only once.
                    if (posted.add(text)) System.out.println("  notification " + text);
                }
            }
            for (String name : names) {
                // Calls still without a reply at the end are listed as (no reply).
                System.out.println("< " + name + ": (no reply)");
            }
        }
    }

    static Object toValue(Object json) throws Exception {
        if (json instanceof JSONObject) return toMap((JSONObject) json);
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toValue(((JSONArray) json).get(i)));
            return list;
        }
        // JSONObject.NULL becomes Java null; strings, numbers and booleans pass through as parsed.
        return json == JSONObject.NULL ? null : json;
    }

    static Map<String, Object> toMap(JSONObject json) throws Exception {
        // LinkedHashMap keeps the keys in the order the JSONObject iterates them.
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }
}

package io.selvedex.sdk;

import app.event.MainActivityCompanion;
import com.jasonmg.market09.Dart;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.push.PushHandler;
import io.selvedex.sdk.server.ServerUrls;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The running app's SDK, its servers pointed at a LocalServer. */
public final class Sdk {
    public static final String CONFIG = "/prod/sdk.config/market09/config.json";
    public final Dart dart = new Dart();
    public final PushHandler ph = MainActivityCompanion.abxFacade;
    public final LocalServer server;

    public Sdk() throws Exception {
        server = LocalServer.start();
        pointAt(server);
        server.serve("/api/v6/event/bulk/market09", "{}");
    }

    /** Points every ServerUrls address at the server, keeping its path. */
    public static void pointAt(LocalServer server) throws IllegalAccessException {
        for (Field f : ServerUrls.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isFinal(f.getModifiers()) && f.get(null) != null) {
                f.set(null, server.here((String) f.get(null)));
            }
        }
    }

    public S3ConfigHandler config() {
        return ((ComponentContainer) ph.container).propertyLimits;
    }

    /** Asks for the remote config and waits for the result: "STATUS message". */
    public String requestConfig() {
        String[] result = new String[1];
        config().requestAppConfig((status, message) -> result[0] = status + " " + message);
        Dart.await(() -> result[0] != null, 5000);
        return result[0];
    }

    /** The events posted to the event server so far. */
    public List<JSONObject> events() {
        List<JSONObject> events = new ArrayList<>();
        try {
            for (LocalServer.Request r : server.received("/api/v6/event/bulk/market09")) {
                JSONArray batch = new JSONObject(r.body).getJSONArray("events");
                for (int i = 0; i < batch.length(); i++) events.add(batch.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return events;
    }

    /** How many events of that name were posted so far. */
    public int count(String name) {
        return (int) events().stream().filter(e -> e.optString("name").equals(name)).count();
    }

    /** The first posted event of that name, waiting for it a while; null if none came. */
    public JSONObject event(String name) {
        Dart.await(() -> count(name) > 0, 3000);
        return events().stream().filter(e -> e.optString("name").equals(name)).findFirst().orElse(null);
    }
}

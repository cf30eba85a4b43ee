package io.selvedex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import app.event.MainActivityCompanion;
import com.jasonmg.market09.Dart;
import io.selvedex.sdk.config.S3ConfigHandler;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.push.PushHandler;
import java.util.ArrayList;
import java.util.List;
import localserver.LocalServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The running app's SDK, its servers pointed at a LocalServer. */
public final class Sdk {
    public static final String CONFIG = "/prod/sdk.config/market09/config.json";
    public final LocalServer server;
    public final Dart dart;
    public final PushHandler ph;

    /** Starts the app with the SDK's servers at a new LocalServer, which answers events and the DFN id. */
    public Sdk() throws Exception {
        server = LocalServer.start();
        server.serve("/api/v6/event/bulk/market09", "{}");
        server.serve("/api/v6/dfn-id/market09", "{\"data\":{\"dfn_id\":\"d-1\"}}");
        useServer(server);
        dart = new Dart();
        ph = MainActivityCompanion.abxFacade;
    }

    /** Sets the app's SelvedexServerHost meta-data, so that the SDK's start points its addresses at the server. */
    public static void useServer(LocalServer server) {
        metaData().putString("SelvedexServerHost", server.url(""));
    }

    /** The app's manifest meta-data, which the SDK reads at its start. */
    public static Bundle metaData() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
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

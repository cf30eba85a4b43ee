// Stand-in for the Flutter Firebase core plugin (not served; Firebase is out of reach): b(...) sets up a named app with its
// options, once per name, and answers through the reply.
package io.flutter.plugins.firebase.core;

import completion.Reply;
import java.util.HashMap;
import java.util.Map;

public class FlutterFirebaseCorePlugin {
    public final Map<String, GeneratedAndroidFirebaseCore.PigeonFirebaseOptions> apps = new HashMap<>();

    public static void b(FlutterFirebaseCorePlugin plugin, GeneratedAndroidFirebaseCore.PigeonFirebaseOptions options,
                         String name, Reply reply) {
        GeneratedAndroidFirebaseCore.PigeonFirebaseOptions existing;
        synchronized (plugin) {
            existing = plugin.apps.putIfAbsent(name, options);
        }
        if (existing != null && !existing.values.equals(options.values)) {
            reply.error(new IllegalStateException("FirebaseApp name " + name + " already exists!"));
        } else {
            reply.success(name);
        }
    }
}

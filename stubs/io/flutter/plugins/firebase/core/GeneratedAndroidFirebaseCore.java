// Stand-in for the Flutter Firebase core plugin's generated messages (not served): the app options.
package io.flutter.plugins.firebase.core;

import java.util.Map;

public class GeneratedAndroidFirebaseCore {
    public static final class PigeonFirebaseOptions {
        public final Map<String, Object> values;

        public PigeonFirebaseOptions(Map<String, Object> values) {
            this.values = values;
        }
    }
}

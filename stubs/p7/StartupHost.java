// Stand-in for a Flutter loader's host (obfuscated): the engine's JNI bridge.
package p7;

import io.flutter.embedding.engine.FlutterJNI;

public final class StartupHost {
    public final FlutterJNI flutterJni;

    public StartupHost(FlutterJNI flutterJni) {
        this.flutterJni = flutterJni;
    }
}

// Stand-in for Flutter's BinaryMessenger (the Flutter embedding is not served): channels register
// their platform-side handlers here by name; the Dart side reaches them through DartExecutor.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);
}

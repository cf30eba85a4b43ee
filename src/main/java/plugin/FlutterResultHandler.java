package plugin;

import event.FlutterResultListener;
import io.flutter.plugin.common.MethodChannel;

/** Hands a user-API answer to the Dart side's pending call. */
public class FlutterResultHandler implements FlutterResultListener {
    public final MethodChannel.Result methodResult;

    public FlutterResultHandler(MethodChannel.Result methodResult) {
        this.methodResult = methodResult;
    }
}

package channel;

import bridge.StatusCallback;
import io.flutter.plugin.common.MethodChannel;
import plugin.FlutterResultHandler;

/** setSubscriptionStatus's callback for the Dart side; result is the same call as methodResult. */
public class StatusCallbackAdapter extends FlutterResultHandler implements StatusCallback {
    public final MethodChannel.Result result;

    public StatusCallbackAdapter(MethodChannel.Result result) {
        super(result);
        this.result = result;
    }
}

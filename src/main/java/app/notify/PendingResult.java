package app.notify;

import com.jasonmg.market09.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Holds a Flutter result to answer later; a Result must be replied to only once.
 */
public final class PendingResult {
    public final SmsAuthReceiver callHandler;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public PendingResult(SmsAuthReceiver callHandler, MainActivity activity, MethodChannel.Result result) {
        this.callHandler = callHandler;
        this.activity = activity;
        this.result = result;
    }
}

/*
 * Immutable holder that keeps an SMS auth receiver, the main activity and a Flutter MethodChannel
 * result together in one object.
 */
package app.notify;

import com.jasonmg.market09.MainActivity;

import io.flutter.plugin.common.MethodChannel;

public final class PendingResult {
    public final SmsAuthReceiver receiver;
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public PendingResult(SmsAuthReceiver receiver, MainActivity activity, MethodChannel.Result result) {
        this.receiver = receiver;
        this.activity = activity;
        this.result = result;
    }
}

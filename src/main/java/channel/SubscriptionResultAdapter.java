/*
 * Passes the Flutter MethodChannel.Result to the parent handler. Errors are turned into a
 * NotificationSettingsResult carrying the error's status and result code, then passed to send.
 */
package channel;

import bridge.ResultCallback;
import errors.ErrorResponse;
import io.flutter.plugin.common.MethodChannel;
import model.NotificationSettingsResult;
import plugin.NotificationSettingsHandler;

/** getSubscriptionStatus's callback for the Dart side. */
public class SubscriptionResultAdapter extends NotificationSettingsHandler implements ResultCallback {
    public SubscriptionResultAdapter(MethodChannel.Result result) {
        super(result);
    }

    public void onError(ErrorResponse error) {
        send(new NotificationSettingsResult(error.status, error.resultCode));
    }
}

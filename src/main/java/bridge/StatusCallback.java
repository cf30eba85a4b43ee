package bridge;

import event.FlutterResultListener;

/** Gets the answer of setSubscriptionStatus (see channel.StatusCallbackAdapter). */
public interface StatusCallback extends FlutterResultListener {
}

package bridge;

import event.NotificationSettingsListener;

/** Gets the subscription status (see channel.SubscriptionResultAdapter). */
public interface ResultCallback extends NotificationSettingsListener {
}

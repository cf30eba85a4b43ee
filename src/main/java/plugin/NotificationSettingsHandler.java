/*
 * Turns one subscription-status answer into exactly one reply on a Flutter method channel. A
 * failed answer becomes an error whose code string is the numeric result code, and a successful
 * one becomes a map of the nine consent flags under fixed keys, where a flag the user never gave
 * stays null.
 */
package plugin;

import event.NotificationSettingsListener;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;
import model.NotificationSettingsResult;

/** Replies the subscription status to the Dart side: the flags for result code 2000, else the error code. */
public class NotificationSettingsHandler implements NotificationSettingsListener {
    public final MethodChannel.Result result;

    public NotificationSettingsHandler(MethodChannel.Result result) {
        this.result = result;
    }

    public void send(NotificationSettingsResult settings) {
        // Any code other than 2000 returns here, so a failed answer never carries flags. For
        // example, result code 4001 replies error("4001", resultMsg, null).
        if (settings.resultCode != 2000) {
            result.error(Integer.toString(settings.resultCode), settings.resultMsg, null);
            return;
        }
        Map<String, Object> flags = new HashMap<>();
        flags.put("info", settings.infoFlag);
        flags.put("marketing", settings.marketingFlag);
        flags.put("marketingPush", settings.marketingPushFlag);
        flags.put("marketingSms", settings.marketingSmsFlag);
        flags.put("marketingKakao", settings.marketingKakaoFlag);
        flags.put("night", settings.nightFlag);
        flags.put("nightPush", settings.nightPushFlag);
        flags.put("nightSms", settings.nightSmsFlag);
        flags.put("nightKakao", settings.nightKakaoFlag);
        result.success(flags);
    }
}

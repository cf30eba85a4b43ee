package app.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.media.AudioAttributes;
import android.net.Uri;

import com.jasonmg.market09.R;

/**
 * Channel helpers for push messages (API 26 and above).
 */
public abstract class ChannelUtils {
    public static NotificationChannelGroup createDefaultGroup() {
        return new NotificationChannelGroup("default", "기본 알림");
    }

    /**
     * The channel id is the message's group, which the notification builder uses as its channel.
     */
    public static NotificationChannel createChannel(int importance, String groupId, String groupName) {
        return new NotificationChannel(groupId, groupName, importance);
    }

    public static void setChannelLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setChannelBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    // The arm sound, as the builder gets it below O.
    public static void setChannelSound(NotificationChannel channel) {
        Uri sound = Uri.parse("android.resource://com.jasonmg.market09/" + R.raw.arm_push);
        channel.setSound(sound, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());
    }

    public static void setChannelLockscreen(NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }
}

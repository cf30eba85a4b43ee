/*
 * Thin static wrappers around Android calls. They build two fixed notification channels, adjust
 * channel settings, create or copy audio-focus request builders, give up audio focus, and start a
 * foreground service from the main activity.
 */
package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.jasonmg.market09.MainActivity;

public abstract class NotificationHelper {
    public static NotificationChannel createDefaultChannel() {
        // The channel id is "B" with maximum importance, and the Korean text is the channel name
        // users see.
        return new NotificationChannel("B", "혜택 알림", NotificationManager.IMPORTANCE_MAX);
    }

    public static AudioFocusRequest.Builder newAudioFocusBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static AudioFocusRequest.Builder copyAudioFocusBuilder(AudioFocusRequest audioFocusRequest) {
        return new AudioFocusRequest.Builder(audioFocusRequest);
    }

    public static void noOp() {
    }

    public static NotificationChannel createStepChannel() {
        // The step channel uses minimum importance, so its notifications stay out of the way.
        return new NotificationChannel("marketStepChannel", "만보기 측정", NotificationManager.IMPORTANCE_MIN);
    }

    /**
     * This and hideBadge change the channel object in place. Call them before the channel is
     * registered, because the system ignores later changes to these settings.
     */
    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        // Pass the same request object that was used when focus was requested.
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    public static void startStepService(MainActivity context, Intent intent) {
        // The started service must call startForeground soon after starting, or the system stops
        // it and raises an error.
        context.startForegroundService(intent);
    }
}

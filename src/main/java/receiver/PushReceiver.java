package receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.event.MainActivityCompanion;

import io.selvedex.sdk.callback.DataRegistry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.core.ComponentContainer;
import io.selvedex.sdk.events.PushEventDao;
import io.selvedex.sdk.push.PushHandler;

/**
 * Shows the SDK's pushes (the broadcast PushHandler.onMessageReceived2 sends). Data: "eventId"
 * (a number; 0 or absent means no id), "title", "message". Nothing is shown while push is
 * disabled, the SDK is stopped, it is do-not-disturb time, or the id was seen before. Each push
 * shown is recorded, with the colour, priority and visibility the app set.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String CHANNEL_ID = "abx_push";

    @Override
    public void onReceive(Context context, Intent intent) {
        PushHandler handler = MainActivityCompanion.abxFacade;
        if (handler == null || !handler.isPushEnabled() || !handler.canShowPush()) {
            return;
        }
        Bundle data = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        int eventId;
        try {
            eventId = Integer.parseInt(data.getString("eventId", "0"));
        } catch (NumberFormatException e) {
            eventId = 0;
        }
        if (handler.isDuplicateNotification(eventId)) {
            return;
        }
        PushEventDao events = ((ComponentContainer) handler.container).pushEventDatabase;
        events.insert(eventId, System.currentTimeMillis());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        }
        DataRegistry registry = handler.getDataRegistry();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("message"))
                .setPriority((int) registry.getLong(ConfigKey.LONG_PUSH_DB_PRIORITY, NotificationCompat.PRIORITY_DEFAULT))
                .setVisibility((int) registry.getLong(ConfigKey.LONG_PUSH_DB_VISIBILITY, NotificationCompat.VISIBILITY_PRIVATE))
                .setAutoCancel(true);
        Integer color = events.colorOf(String.valueOf(eventId));
        if (color != null) {
            builder.setColor(color);
        }
        manager.notify(eventId, builder.build());
    }
}

// Stand-in for a merged library's one-shot notifier (obfuscated): builds its notification, posts it, then closes its sink.
package x0;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import androidx.core.app.NotificationCompat;
import java.io.Closeable;

public final class Notifier {
    public final Closeable sink;
    private final Context context;
    private final String channelId;
    private final String title;

    public Notifier(Context context, String channelId, String title, Closeable sink) {
        this.context = context;
        this.channelId = channelId;
        this.title = title;
        this.sink = sink;
    }

    public Notification buildNotification() {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .setContentTitle(title)
                .build();
    }

    public void postNotification(Notification notification, int id, NoOpListener listener) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }
}

package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Shows the app's notifications, on its own channel.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "kw_download";

    /**
     * A notification with a progress bar (max 100) that opens the pending intent when tapped; it
     * is not shown yet. ongoing keeps it from being swiped away.
     */
    public static NotificationCompat.Builder createProgressNotification(Context context, int id, String title,
            String content, boolean ongoing, String ticker, int progress, PendingIntent intent) {
        createChannel(context);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setOngoing(ongoing)
                .setOnlyAlertOnce(true)
                .setProgress(100, progress, progress == 0)
                .setContentIntent(intent);
    }

    /**
     * Shows the notification under the id; sound makes it alert the user.
     */
    public static void showNotification(Context context, int id, Notification notification, boolean sound) {
        if (context == null) {
            return;
        }
        if (sound) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    public static void cancelNotification(Context context, int id) {
        if (context == null) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    private static void createChannel(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW));
        }
    }
}

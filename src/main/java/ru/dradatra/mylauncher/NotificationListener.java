/*
 * Relays the system's notification events to the app's own screens as local broadcasts. A posted
 * notification becomes NOTIFICATION_POSTED, carrying the package name and the notification's
 * extras bundle. A removal becomes NOTIFICATION_REMOVED, carrying the package name only. A local
 * NOTIFICATION_GET_ALL request replays every active notification through onNotificationPosted, so
 * a screen that loads later can catch up. The request receiver is registered in onCreate and
 * unregistered in onDestroy, so requests are answered only while the service exists.
 */
package ru.dradatra.mylauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Сообщает активностям программы о появлении и удалении уведомлений через LocalBroadcastManager.
 */
public class NotificationListener extends NotificationListenerService {

    /**
     * NOTIFICATION_GET_ALL asks for every active notification to be posted again.
     */
    private final BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StatusBarNotification[] notifications = getActiveNotifications();
            // A null array yields no broadcasts at all.
            if (notifications == null) {
                return;
            }
            for (StatusBarNotification sbn : notifications) {
                onNotificationPosted(sbn);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver,
                new IntentFilter("NOTIFICATION_GET_ALL"));
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Intent intent = new Intent("NOTIFICATION_POSTED");
        intent.putExtra("packageName", sbn.getPackageName());
        // Only the extras travel, so receivers read the title and text from keys such as
        // android.title and android.text.
        intent.putExtra("notification", sbn.getNotification().extras);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Intent intent = new Intent("NOTIFICATION_REMOVED");
        intent.putExtra("packageName", sbn.getPackageName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}

/*
 * Keeps one ongoing notification, id 1, in step with the battery for as long as the service runs.
 * The receiver is registered in onCreate and removed in onDestroy, which also takes the
 * notification down. The receiver rebuilds the notification on every battery broadcast. The static
 * notificationManager and builder helpers are shared with BatteryFullService, so both services
 * create their channels and icons the same way.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/** While it runs, an ongoing notification shows the battery level and whether it is charging. */
public class NotificationService extends Service {
    /**
     * Package-visible so that tests can look the notification up by id. Id 0 belongs to
     * BatteryFullService.
     */
    static final int NOTIFICATION_ID = 1;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
            // A full battery still counts as charging, so a phone that is full and plugged in
            // shows "Charging".
            boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                    || status == BatteryManager.BATTERY_STATUS_FULL;
            // Each broadcast posts again under the same id, which replaces the notification
            // instead of stacking a new one. For example, a level of 64 while charging gives the
            // title "64%" and the text "Charging".
            notificationManager(context).notify(NOTIFICATION_ID, builder(context, "Battery status", NotificationManager.IMPORTANCE_LOW)
                    .setOngoing(true)
                    .setContentTitle(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) + "%")
                    .setContentText(isCharging ? "Charging" : "Not charging")
                    .build());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The sticky broadcast arrives as soon as the receiver registers, so the notification
        // appears right after onCreate without waiting for the battery to change.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        // Cancelled after the receiver is removed, so no late broadcast can post the notification
        // again.
        notificationManager(this).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A notification on the channel of that name, made from API 26 on, with the charging icon. */
    static NotificationCompat.Builder builder(Context context, String channel, int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26, and before that the builder's channel id is
            // ignored. Creating a channel that already exists does not change its importance, so
            // calling this for every notification is harmless.
            notificationManager(context).createNotificationChannel(new NotificationChannel(channel, channel, importance));
        }
        return new NotificationCompat.Builder(context, channel).setSmallIcon(android.R.drawable.ic_lock_idle_charging);
    }
}

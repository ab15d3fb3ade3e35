/*
 * Watches battery broadcasts for as long as the service runs and posts a single sound notification
 * the first time the battery reads full. The receiver is registered in onCreate and removed in
 * onDestroy. Because the battery broadcast is sticky, the receiver gets the current state as soon
 * as it registers. The channel and the manager come from NotificationService's static helpers.
 */
package com.selsalio.fast.supercharger.battery.max.fastcharging;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

/**
 * While it runs, watches the battery and, the first time it is full, posts notification id 0 (the
 * one SettingActivity cancels) with the default sound.
 */
public class BatteryFullService extends Service {
    /**
     * Set once and never cleared, so a service instance notifies at most once. Later full
     * broadcasts leave the posted notification as it is. Only a new start of the service can
     * notify again.
     */
    private boolean notified;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either signal counts as full. A FULL status counts at any level, and a level of 100
            // counts even while the status still says charging. Missing extras read as 0, which
            // counts as not full.
            boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_FULL
                    || intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) >= 100;
            if (full && !notified) {
                notified = true;
                NotificationService.notificationManager(context).notify(0,
                        NotificationService.builder(context, "Battery full", NotificationManager.IMPORTANCE_DEFAULT)
                                .setContentTitle("Battery full")
                                .setContentText("You can unplug the charger")
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .build());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering for the sticky broadcast hands over the last battery state straight away. A
        // battery that is already full is therefore reported at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching a service that is
        // being torn down.
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
